/*
 * Runs the loop that publishes queued messages: it takes messages from
 * BackgroundService.pendingQueue, refilling the queue from JmessageDao.findSystemMessages when it
 * is empty, and uploads each through a DraftUploader while broadcasting status intents. When a
 * cancel was requested, nothing is queued or the network is down, it clears the queue and waits on
 * it until notified or interrupted. interrupt() sets cancelRequested and cancels the running
 * upload, and checkInterrupted turns that flag into InterruptedException between steps. Each
 * failure either leaves the message to be retried, drops it through completeMessage, counts an
 * attempt in retryCounts, or ends the loop.
 */
package com.brinotro.jjg.parent.services;

import android.content.Intent;
import android.content.IntentFilter;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.CombinStoreManager;
import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.error.HttpException;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.image.CancellableThread;
import com.brinotro.jjg.parent.request.DraftUploader;
import com.brinotro.jjg.parent.util.ErrorReporter;
import com.brinotro.jjg.parent.util.IntentActions;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.MessageUtil;
import com.brinotro.jjg.parent.util.NetworkUtil;
import com.brinotro.jjg.parent.util.PushNotificationHelper;

import org.apache.http.HttpStatus;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

final class PublishThread extends CancellableThread {

	/**
	 * Keyed by message id, counting generic ErrorCodeException failures; it is static, so the
	 * counts outlive a thread instance, and an entry goes away on success or when the message is
	 * dropped.
	 */
	private static Map retryCounts = new HashMap();

	private ProgressReceiver progressReceiver;
	private DraftUploader publisher = null;
	private boolean cancelRequested = false;
	/**
	 * False only while parked in wait(), so an interrupt that lands there skips notification 4 in
	 * the InterruptedException handler.
	 */
	private boolean interruptedFlag = false;

	/**
	 * The third extra is -1 when there is no code, and a progress percentage when status is 5.
	 */
	static void broadcastStatus(int status, String messageId, int errorCode) {
		Intent intent = new Intent(BackgroundService.ACTION_PUBLISH_STATUS);
		intent.putExtra(BackgroundService.EXTRA_MESSAGE_ID, messageId);
		intent.putExtra(BackgroundService.EXTRA_STATUS, status);
		intent.putExtra(BackgroundService.EXTRA_ERROR_CODE, errorCode);
		JJGApp.appContext.sendBroadcast(intent);
	}

	@Override
	public final synchronized void start() {
		// Clears a cancel that was requested before the thread started.
		cancelRequested = false;
		super.start();
	}

	private static void broadcastFailure(Jmessage msg) {
		broadcastStatus(3, msg != null ? msg.id : "", -1);
	}

	/**
	 * Drops a message for good: it broadcasts status 4 and the deleted-draft intent, then deletes
	 * the row and the combin entry in one transaction, which commits only if both calls return
	 * normally; null does nothing.
	 */
	private static void completeMessage(Jmessage msg) {
		if (msg != null) {
			broadcastStatus(4, msg.id, -1);
			final String id = msg.id;
			final String combinId = MessageUtil.buildCombinIdWithSuffix(
					msg.createdAt.getTimeInMillis(), id);
			final Intent intent = new Intent(
					IntentActions.DELETED_DRAFT_MSG);
			intent.putExtra(IntentActions.DELETED_MSG_COMBIN_ID,
					combinId);
			JJGApp.appContext.sendBroadcast(intent);
			try {
				JJGApp.database.beginTransaction();
				JmessageDao.deleteById(id);
				CombinStoreManager.openStore(msg.groupNum)
						.removeCombin(combinId);
				JJGApp.database.setTransactionSuccessful();
			} finally {
				JJGApp.database.endTransaction();
			}
		}
	}

	@Override
	public final void run() {
		String lastMsgId = "xxxx";
		int sameLastMsgIdCount = 0;
		while (true) {
			if (wasInterrupted()) {
				broadcastStatus(3, null, -1);
				break;
			}
			// Cleared first so progress broadcasts arriving between messages carry no stale id.
			BackgroundService.currentMessageId = null;
			Jmessage publishMsg = null;
			try {
				synchronized (BackgroundService.pendingQueue) {
					publishMsg = null;

					if (BackgroundService.pendingQueue.size() == 0) {
						List l = JmessageDao.findSystemMessages();
						if (l != null && l.size() > 0)
							BackgroundService.pendingQueue.addAll(l);
					}
					// Clearing drops anything still queued; after a wake-up the loop starts over
					// and refills from the DAO if the queue is empty, and the reset
					// cancelRequested means a cancel only holds until the next notify.
					if (cancelRequested
							|| BackgroundService.pendingQueue.size() == 0
							|| !NetworkUtil.isConnected()) {
						interruptedFlag = false;
						BackgroundService.pendingQueue.clear();
						BackgroundService.pendingQueue.wait();
						cancelRequested = false;
						interruptedFlag = true;
						continue;
					}
					publishMsg = (Jmessage) BackgroundService.pendingQueue
							.poll();
				}

				if (publishMsg != null) {
					// Skips messages deleted from the database after they were queued.
					if (JmessageDao.findById(publishMsg.id) != null) {
						broadcastStatus(1, publishMsg.id, -1);

						LogUtil.logDebug("------ publishManager note is "
								+ publishMsg.text);

						// give up on a message that is polled 30 times in a row
						if (lastMsgId.equals(publishMsg.id)) {
							// The first poll of an id sets the count to 0 and each repeat adds
							// one, so the exception fires on the 31st poll in a row and
							// completeMessage drops the message.
							if (++sameLastMsgIdCount >= 30) {
								throw new FileNotFoundException();
							}
						} else {
							lastMsgId = new String(publishMsg.id);
							sameLastMsgIdCount = 0;
						}
						BackgroundService.currentMessageId = publishMsg.id;
						PushNotificationHelper.showStatusNotification(1);
						checkInterrupted();
						publisher = new DraftUploader(publishMsg);
						// Registered before execute so progress broadcasts sent during the upload
						// reach ProgressReceiver; the finally block unregisters it if an exception
						// skips the normal unregister.
						progressReceiver = new ProgressReceiver(this);
						JJGApp.appContext
								.registerReceiver(
										progressReceiver,
										new IntentFilter(
												BackgroundTask.PROGRESS_ACTION));
						checkInterrupted();
						// Checks before and after the pause let a cancel stop the work before the
						// upload begins.
						Thread.sleep(1000);
						checkInterrupted();
						publisher.execute(null);
						checkInterrupted();
						PushNotificationHelper.showStatusNotification(2);
						broadcastStatus(2, publishMsg.id, -1);
						// A success forgets earlier failed attempts.
						retryCounts.remove(publishMsg.id);
						checkInterrupted();
						JJGApp.appContext.unregisterReceiver(progressReceiver);
						progressReceiver = null;
						publisher = null;
					}
				}

			} catch (InterruptedException e) {
				LogUtil.logDebug("------ publishManager interrupted ------");
				if (interruptedFlag) {
					PushNotificationHelper.showStatusNotification(4);
				}
				// The message is not put back in the queue here; it comes back only if the DAO
				// refill returns it again.
				broadcastFailure(publishMsg);
			} catch (FileNotFoundException e2) {
				if (publishMsg != null) {
					retryCounts.remove(publishMsg.id);
					completeMessage(publishMsg);
				}
				PushNotificationHelper.showStatusNotification(3);
			} catch (HttpException e1) {
				LogUtil.logDebug("------ network error ----");
				// 403, 413 and 400 drop the message and report it; 401 returns from run, so the
				// finally still unregisters but the final reset of currentMessageId is skipped;
				// any other code marks the message failed and pauses 30 seconds before looping.
				switch (e1.getErrorCode()) {
				case HttpStatus.SC_FORBIDDEN: // fall through
				case HttpStatus.SC_REQUEST_TOO_LONG: // fall through
				case HttpStatus.SC_BAD_REQUEST:
					final String msgId = publishMsg.id;
					PushNotificationHelper.showStatusNotification(3);
					retryCounts.remove(msgId);
					completeMessage(publishMsg);
					ErrorReporter.report("[UM_WARN]: ", "Publishing failed : "
							+ e1.getErrorCode());
					break;
				case HttpStatus.SC_UNAUTHORIZED:
					PushNotificationHelper.showStatusNotification(4);
					return;
				default:
					PushNotificationHelper.showStatusNotification(4);
					broadcastFailure(publishMsg);
					try {
						Thread.sleep(30000);
					} catch (InterruptedException e) {
					} // ignore
					break;
				}
			} catch (ErrorCodeException e) {
				// 10003 and 50000 only mark the message failed; 20004 drops it; 70000 pauses and
				// then ends the loop; any other code counts retries, e.g. failures one to three
				// store 1, 2, 3 and the fourth, seeing 3, drops the message.
				if (e.getErrorCode() == 10003) {
					LogUtil.logDebug("------ publish timeout ----");
					PushNotificationHelper.showStatusNotification(4);
					broadcastFailure(publishMsg);
				} else if (e.getErrorCode() == 50000) {
					LogUtil.logDebug("------ publish aborted ----");
					PushNotificationHelper.showStatusNotification(4);
					broadcastFailure(publishMsg);
				} else if (e.getErrorCode() == 20004) {
					PushNotificationHelper.showStatusNotification(3);
					completeMessage(publishMsg);
				} else if (e.getErrorCode() == 70000) {
					PushNotificationHelper.showStatusNotification(4);
					broadcastFailure(publishMsg);
					try {
						Thread.sleep(30000);
					} catch (InterruptedException e1) {
					} // ignore
					// stops the publishing loop
					break;
				} else {
					LogUtil.logDebug("------ publish failed ----");
					e.printStackTrace();
					PushNotificationHelper.showStatusNotification(3);
					if (publishMsg != null) {
						Integer ic = (Integer) retryCounts.get(publishMsg.id);
						if (ic == null) {
							broadcastFailure(publishMsg);
							retryCounts.put(publishMsg.id, Integer.valueOf(1));
						} else {
							if (ic.intValue() >= 3) {
								completeMessage(publishMsg);
								retryCounts.remove(publishMsg.id);
							} else {
								broadcastFailure(publishMsg);
								retryCounts.put(publishMsg.id,
										Integer.valueOf(ic.intValue() + 1));
							}
						}
					}
				}
			} catch (Exception e2) {
				PushNotificationHelper.showStatusNotification(3);
				e2.printStackTrace();
				// stops the publishing loop
				break;
			} finally {
				if (progressReceiver != null) {
					JJGApp.appContext.unregisterReceiver(progressReceiver);
					progressReceiver = null;
				}
			}
		}
		BackgroundService.currentMessageId = null;
	}

	@Override
	public final void interrupt() {
		if (cancelRequested == false) {
			cancelRequested = true;
		}
		if (publisher != null && !publisher.isFinished()) {
			LogUtil.logDebug("protocol canceling");
			publisher.cancel();
			publisher = null;
		}
		super.interrupt();
	}

	/**
	 * Turns a requested cancel into InterruptedException and marks it as happening during
	 * publishing.
	 */
	private void checkInterrupted() throws InterruptedException {
		if (cancelRequested == true) {
			interruptedFlag = true;
			throw new InterruptedException();
		}
	}

}
