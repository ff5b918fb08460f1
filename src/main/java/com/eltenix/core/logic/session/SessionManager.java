/*
 * Counts nested open and close calls and merges a quick reopen into the previous session.
 * closeSession lowers the count, closes the current session, and moves it to the pending list once
 * the count reaches zero. openSession first checks the last pending session. If the gap since it
 * ended is within the session delay, that session becomes current again and the gap is added to
 * its delay. openSession then sends each remaining pending session with a positive duration as a
 * metric tagged with both user ids, and empties the list.
 */
package com.eltenix.core.logic.session;

import android.content.Context;

import com.eltenix.core.logic.MetricsStorage;
import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.logic.NetworkStorage;
import com.eltenix.core.logic.MetricsSender;
import com.eltenix.core.utils.DeviceUtils;
import com.eltenix.core.utils.log.CoreLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class SessionManager implements Serializable {
   private static final long serialVersionUID = 2L;
   private SessionData currentSession;
   /**
    * Holds closed sessions waiting to be sent. Only closeSession adds to it, when openedCount
    * reaches zero, and openSession drains it.
    */
   private ArrayList<SessionData> sessions = new ArrayList();
   /**
    * Counts openSession calls minus the closeSession calls that found a current session.
    */
   private int openedCount = 0;
   private String userId;
   private String prevUserId;

   public final void openSession(int level) {
      // The list is recreated when null so that the size check and iteration below cannot fail.
      if (this.sessions == null) {
         this.sessions = new ArrayList();
      }

      CoreLog.d("ElteNix", "Session size: " + this.sessions.size() + " Opened: " + this.openedCount);
      if (this.sessions.size() > 0) {
         SessionData lastSession = this.sessions.get(this.sessions.size() - 1);
         long delta = DeviceUtils.getCurrentUnixTime() - lastSession.getEndTime();
         CoreLog.d("ElteNix", "Last session: " + lastSession.toString());
         NetworkStorage ns = SDKClient.getInstance().getNetworkStorage();
         // When there are no network settings, 20 is used as the gap limit.
         long sessionDelay = ns == null ? 20L : ns.getSessionDelay();
         // Example: the last session ended at 1000, now is 1015 and the limit is 20, so delta is
         // 15 and the session resumes with delay +15. At 1025 it stays pending, is sent below, and
         // a new session starts.
         if (delta <= sessionDelay) {
            this.sessions.remove(this.sessions.size() - 1);
            this.currentSession = lastSession;
            this.currentSession.addDelay(delta);
            CoreLog.d("ElteNix", "Delay after: " + this.currentSession.getDelay());
         }
      }

      // A non-null session here is either the one just resumed or one that an earlier unbalanced
      // open left current.
      if (this.currentSession == null) {
         CoreLog.d("ElteNix", "Start new session on user " + this.userId);
         this.currentSession = new SessionData(level);
      } else {
         CoreLog.d("ElteNix", "Resume session on user " + this.userId);
      }

      Context ctx = SDKClient.getInstance().getContext();
      // Without network settings the worker is empty, as in the default settings.
      NetworkStorage ns = SDKClient.getInstance().getNetworkStorage();
      String workerType = ns == null ? "" : ns.getWorker();
      // Each pending session is removed whether or not it is sent. A resumed session has already
      // been taken off the list, so it is not sent.
      Iterator<SessionData> i = this.sessions.iterator();

      while(i.hasNext()) {
         SessionData s = i.next();
         // Sessions with zero or negative duration are dropped without sending.
         if (s.getDuration() > 0L) {
            // Each session gets its own storage, keyed by the session's end level.
            MetricsStorage storage = new MetricsStorage(s.getEndLevel());
            storage.setPrevUserId(this.prevUserId);
            storage.setUserId(this.userId);
            storage.addMetric(s.getEndLevel(), s.toMetric());
            MetricsSender.sendStorage(ctx, workerType, storage);
         }

         i.remove();
      }

      ++this.openedCount;
   }

   public final void closeSession(int level) {
      CoreLog.d("ElteNix", "Current session: " + this.currentSession);
      // A close with no current session leaves openedCount unchanged.
      if (this.currentSession != null) {
         CoreLog.d("ElteNix", "Opened sessions: " + this.openedCount);
         --this.openedCount;
         this.currentSession.close(level);
         // While nested opens remain, the session stays current and a later close overwrites its
         // end time and level.
         if (this.openedCount == 0) {
            this.sessions.add(this.currentSession);
            this.currentSession = null;
         }

         CoreLog.d("ElteNix", "End session on user " + this.userId);
      }

   }

   public final SessionData getCurrentSession() {
      return this.currentSession;
   }

   public final void setUserId(String userId) {
      this.userId = userId;
   }

   public final void setPrevUserId(String userId) {
      this.prevUserId = userId;
   }

   public final boolean hasOpenSession() {
      return this.openedCount > 0;
   }

   public final String getPrevUserId() {
      return this.prevUserId;
   }

   public final String getUserId() {
      return this.userId;
   }
}
