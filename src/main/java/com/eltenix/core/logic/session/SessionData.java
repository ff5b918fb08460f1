/*
 * Records one play session: the constructor stamps the start time and level, close stamps the end
 * time and level, and addDelay adds up the gaps that were folded back into the session.
 * getDuration and toMetric both depend on close having run, because endTime and endEvent stay
 * unset until then.
 */
package com.eltenix.core.logic.session;

import com.eltenix.core.data.consts.EndSessionEvent;
import com.eltenix.core.data.consts.StartSessionEvent;
import com.eltenix.core.data.metrics.simple.GameSessionMetric;
import com.eltenix.core.utils.DeviceUtils;

import java.io.Serializable;

public final class SessionData implements Serializable {
   private static final long serialVersionUID = 1L;
   private long startTime;
   private long endTime;
   private int startLevel;
   private int endLevel;
   /**
    * Sum of the gaps between a close and a resume of this session, in the units of
    * DeviceUtils.getCurrentUnixTime; getDuration subtracts it.
    */
   private long delay;
   private StartSessionEvent startEvent;
   private EndSessionEvent endEvent;

   public SessionData(int level) {
      this.startTime = DeviceUtils.getCurrentUnixTime();
      this.startLevel = level;
      this.startEvent = StartSessionEvent.New;
      this.delay = 0L;
   }

   /**
    * Can be called more than once; each call overwrites the end time and end level. SessionManager
    * does this on every closeSession while nested opens remain.
    */
   public final void close(int level) {
      this.endTime = DeviceUtils.getCurrentUnixTime();
      this.endLevel = level;
      this.endEvent = EndSessionEvent.Closed;
   }

   public final long getStartTime() {
      return this.startTime;
   }

   public final long getEndTime() {
      return this.endTime;
   }

   public final int getEndLevel() {
      return this.endLevel;
   }

   public final void addDelay(long _delay) {
      this.delay += _delay;
   }

   public final GameSessionMetric toMetric() {
      // Returns null until close has set endEvent. startLevel and endLevel are not passed to the
      // metric.
      return this.endEvent == null ? null : new GameSessionMetric(this.startTime, this.startEvent, this.endTime, this.endEvent, this.delay);
   }

   @Override
   public final String toString() {
      return "SessionData{startTime=" + this.startTime + ", endTime=" + this.endTime + ", startLevel=" + this.startLevel + ", endLevel=" + this.endLevel + ", delay=" + this.delay + ", startSessionEvent=" + this.startEvent + ", endSessionEvent=" + this.endEvent + "}";
   }

   /**
    * @return the delay
    */
   public final long getDelay() {
      return this.delay;
   }

   public final long getDuration() {
      // Example: start 100, end 400, delay 50 gives 250. Before close, endTime is 0 and the result
      // is negative.
      return this.endTime - this.startTime - this.delay;
   }
}
