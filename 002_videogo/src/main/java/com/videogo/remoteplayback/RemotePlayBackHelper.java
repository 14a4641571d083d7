/*
 * Runs remote playback of recorded video for a RemotePlayBackManager. Most task methods hand a
 * Runnable to a shared fixed thread pool and report results as Handler messages, with a code in
 * `what` and an error code in `arg1` or a result in `obj`. The manager's PlayState carries the
 * cross-task protocol. Starting moves it through PLAY_STAGE to PLAYING_STAGE or STOP_STAGE, pause
 * and resume switch between PLAYING_STAGE and PAUSED_STAGE, and stop waits out PLAY_STAGE before
 * passing through EXIT_STAGE to STOP_STAGE. A start resolves the camera and device, reuses or
 * replaces the cached file search for the day, picks and clips a file, checks passwords for
 * encrypted content, waits for a surface and then plays. The password dialog built here feeds a
 * typed password back into that same start path.
 */
package com.videogo.remoteplayback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.common.PlayTimeInfo;
import com.videogo.constant.Constant;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * getInstance hands out one lazily created instance, but the public constructor also allows
 * others, and each instance has its own pool and its own cached file search.
 */
public class RemotePlayBackHelper {
    private static final String TAG = "RemotePlayHelper";
	
	private Application application = null;
	
	/**
	 * Set once inside the synchronized getInstance; later calls ignore their application argument.
	 */
	private static RemotePlayBackHelper instance = null; 
	
    /**
     * Every background task of every manager runs here. The pool has several threads, so two tasks
     * submitted back to back for the same manager may run at the same time and in either order.
     */
    private final ExecutorService executor;							//线程池
	
	private LocalInfo localInfo = null;  								//本地信息

	/**
	 * Result of the last file search, kept between calls so that a finished search of a past day
	 * for the same camera is reused instead of repeated. It is read and replaced from pool threads
	 * and handed to each manager.
	 */
	private RemoteFileSearch remoteFileSearch = null;					//文件查询对象
	
	public static synchronized RemotePlayBackHelper getInstance(Application application) {
		if(instance == null) {
			instance = new RemotePlayBackHelper(application);
		} 
		return instance;
	}
	
	/**
	 * The guards in the tasks below read these states from the manager and decide whether to act,
	 * wait or return.
	 */
	public enum PlayState {
		PLAY_STAGE, PLAYING_STAGE, STOP_STAGE, PAUSED_STAGE, EXIT_STAGE
	};
	
	public RemotePlayBackHelper(Application application) {
		this.application = application;
		// The thread count is Constant.CPU_NUMS multiplied by one more than Constant.POOL_SIZE.
		executor = Executors.newFixedThreadPool(Constant.CPU_NUMS * (Constant.POOL_SIZE + 1));
		// Supplies the directory that captures and recordings are written under.
		localInfo = LocalInfo.getInstance();
	}
	

	
	/**
	 * 抓拍
	 */
	public void capturePictureTask(final RemotePlayBackManager playBackManager) {
		// On success the capture path goes out as obj with code 202. A BaseException goes out as
		// code 203 with its error code in arg1.
		Runnable captureTask = new Runnable() {
			@Override
			public void run() {
				try {
					String mCapturefilePath = playBackManager.capturePicture(localInfo.getFilePath(),null, 0);
					sendObjectMessage(playBackManager.getHandler(), 202, mCapturefilePath);
				} catch (BaseException e) {
					sendMessage(playBackManager.getHandler(), 203, e.getErrorCode());
				}
			}
		};
		// The Future is only logged. An unchecked exception inside the task is held by the Future
		// and never reaches the handler.
		Future<?> ret = executor.submit(captureTask);
        LogUtil.infoLog(TAG, "captureTask executorService.submit ret:" + ret);
	}

	/**
	 * 结束录像
	 */
	public void stopRecordTask(final RemotePlayBackManager playBackManager) {
		// Runs on the caller's thread, whereas starting a recording is done on the pool.
		playBackManager.stopRecord();
	}

    /**
	 * 开始录像
	 */
	public void startRecordTask(final RemotePlayBackManager playBackManager, final Resources resources, final int resId) {
		// The resources and resource id are passed through unchanged to the manager's startRecord.
		// The result is reported as 212 with the path, or as 213 with the error code.
		Runnable startRecordTask = new Runnable() {
			@Override
			public void run() {
				try {
					String filePath = playBackManager.startRecord(localInfo.getFilePath(), resources, resId);
					sendObjectMessage(playBackManager.getHandler(), 212, filePath);
				} catch (BaseException e) {
					sendMessage(playBackManager.getHandler(), 213, e.getErrorCode());
				}
			}
		};
		Future<?> ret = executor.submit(startRecordTask);
        LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + ret);
	}

    /**
     * 恢复重放
     */
    public void resumeRemotePlayBackTask(final RemotePlayBackManager playBackManager) {
        Runnable resumeTask = new Runnable() {
            @Override
            public void run() {
                // 只有在暂停状态下才可以重放
                if (playBackManager.getCurrentState() != PlayState.PAUSED_STAGE) {
                    return;
                }
                // Checked after the state so that a stop already in progress also drops the
                // resume.
                if(playBackManager.isAbort()) {
                	return;
                }
                try {
                    playBackManager.resumePlay();
                    // The state changes only after resumePlay returns normally. If it throws, the
                    // state stays PAUSED_STAGE and 206 carries the error code.
                    playBackManager.setCurrentState(PlayState.PLAYING_STAGE);
                    sendMessage(playBackManager.getHandler(), 205, 0);
                } catch (BaseException e) {
                    sendMessage(playBackManager.getHandler(), 206, e.getErrorCode());
                }
            }
        };
        Future<?> ret = executor.submit(resumeTask);
        LogUtil.infoLog(TAG, "resumeTask executorService.submit ret:" + ret);
    }

    /**
     * 暂停重放
     */
    public void pauseRemotePlayBackTask(final RemotePlayBackManager playBackManager) {
    	// Sound is closed at once on the caller's thread, before the task runs, even when the task
    	// later returns early because playback is not in PLAYING_STAGE.
    	playBackManager.closeSound();
        Runnable pauseTask = new Runnable() {
            @Override
            public void run() {
            	if (playBackManager.getCurrentState() != PlayState.PLAYING_STAGE) {
                    return;
            	}
                if(playBackManager.isAbort()) {
                	return;
                }
                try {
                    playBackManager.pausePlay();
                    // A successful pause sends no message; only a failure reports 206.
                    playBackManager.setCurrentState(PlayState.PAUSED_STAGE);
                } catch (BaseException e) {
                    sendMessage(playBackManager.getHandler(), 206, e.getErrorCode());
                }
            }
        };
        Future<?> ret = executor.submit(pauseTask);
        LogUtil.infoLog(TAG, "pauseTask executorService.submit ret:" + ret);
    }
	
	/**
	 * 停止重放
	 */
	public void stopRemotePlayBackTask(final RemotePlayBackManager playBackManager) {
		// The handler is cleared first, so sendMessage drops every later message from tasks still
		// running for this manager. The abort flag and the null surface make a running start task
		// leave its checks and its surface wait.
		if(playBackManager != null) {
			playBackManager.setHandler(null);
			playBackManager.setAbort();
			playBackManager.setPlaySurface(null);
		}
		
		Runnable mStopPlayThread = new Runnable() {
			@Override
			public void run() {
				LogUtil.debugLog(TAG, "stop play");
				
				// PLAY_STAGE means a start task is still setting up. The loop polls every 500 ms
				// until that task leaves the state, and an interrupt is only printed before
				// polling continues.
				while (playBackManager.getCurrentState() == PlayState.PLAY_STAGE) {
					try {
						Thread.sleep(500L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// Nothing is left to stop, and this also keeps a second stop request from running
				// stopAllPlay again. PLAYING_STAGE and PAUSED_STAGE go on to the stop.
				if(playBackManager.getCurrentState() == PlayState.EXIT_STAGE || playBackManager.getCurrentState() == PlayState.STOP_STAGE) {
					return;
				}
				
				// EXIT_STAGE is set while stopAllPlay runs, so the pause and resume guards reject
				// their work during the stop.
				playBackManager.setCurrentState(PlayState.EXIT_STAGE);
				playBackManager.stopAllPlay();
				LogUtil.debugLog(TAG, "stop all succeed");
				// STOP_STAGE lets a later startPlayInternal pass its guard again.
				playBackManager.setCurrentState(PlayState.STOP_STAGE);
			}
		};
		Future<?> ret = executor.submit(mStopPlayThread);
        LogUtil.infoLog(TAG, "mStopPlayThread executorService.submit ret:" + ret);
	}

	/**
	 * 检测当前摄像机和设备
	 */
	private void checkCameraAndDevice (final RemotePlayBackManager playBackManager, final String cameraID) {
		// The dialog's button and its cancel listener both call this method. The first call nulls
		// passwordDialog, so any second call returns at once. It runs on the thread that delivers
		// dialog callbacks.
		if (passwordDialog == null) {
			return;
		}
		
		dismissDialog(passwordDialog);
		passwordDialog = null;
		
		// The raw id is normalised through Utils.getCameraId. An empty result is reported as 206
		// with INNER_PARAM_ERROR.
		String cameraId = Utils.getCameraId(cameraID);
		if(TextUtils.isEmpty(cameraId)) {
			sendMessage(playBackManager.getHandler(), 206, InnerException.INNER_PARAM_ERROR);
			return;
		} 
		
		CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
		if(cameraInfoEx == null) {
			sendMessage(playBackManager.getHandler(), 206, InnerException.INNER_PARAM_ERROR);
			return;
		} else {
			// The camera is stored on the manager even though this path always ends in an error
			// message.
			playBackManager.setCameraInoEx(cameraInfoEx);
		}
		
		DeviceInfoEx deviceInfoEx = null;
		try {
			// An InnerException is only printed and leaves deviceInfoEx null, which is then
			// reported as a parameter error.
			deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
		} catch (InnerException e1) {
			e1.printStackTrace();
		}
		if(deviceInfoEx == null) {
			sendMessage(playBackManager.getHandler(), 206, InnerException.INNER_PARAM_ERROR);
			return;
		}
		
		// When every lookup succeeds, declining the dialog reports the same code as confirming it
		// with an empty field.
		sendMessage(playBackManager.getHandler(), 206, InnerException.INNER_DEVICE_ENCRYPT_PASSWORD_IS_NULL);
	}
	
	/**
	 * Only one password dialog is tracked at a time; opening a new one dismisses and replaces the
	 * previous one.
	 */
	private AlertDialog passwordDialog = null;

	/**
	 * 进入加密状态
	 */
	public void startEncryptRemotePlayBackTask(Context context, int type, final RemotePlayBackManager playBackManager, final String cameraId, 
											final Calendar startTime, final Calendar stopTime, 
											int title_resid, int msg1_resid, int msg2_resid) {
		// Any dialog still showing is closed before the new one is built.
		dismissDialog(passwordDialog);
		
		passwordDialog = null;
		// The content is built in code as a vertical column: an optional message, a password
		// field, and a second optional message.
		final LinearLayout passwordErrorLayout = new LinearLayout(context);
		passwordErrorLayout.setId(1);
		FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		passwordErrorLayout.setOrientation(LinearLayout.VERTICAL);
		passwordErrorLayout.setLayoutParams(layoutLp);
		final TextView message1 = new TextView(context);
		message1.setId(2);
		LinearLayout.LayoutParams message1Lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		message1Lp.gravity = Gravity.CENTER_HORIZONTAL;
		message1Lp.leftMargin = Utils.dip2px(context, 10);
		message1Lp.rightMargin = Utils.dip2px(context, 10);
		message1.setGravity(Gravity.CENTER);
		message1.setTextColor(Color.rgb(255, 255, 255));
		message1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		passwordErrorLayout.addView(message1, message1Lp);
		
		final EditText newPassword = new EditText(context);
		// Input is capped at 16 characters.
		newPassword.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)}); // 最大允许输入的字符个数
		LinearLayout.LayoutParams newPasswordLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		newPasswordLp.leftMargin = Utils.dip2px(context, 10);
		newPasswordLp.rightMargin = Utils.dip2px(context, 10);
		newPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		newPassword.setSingleLine(true);
		// Combined with TYPE_CLASS_TEXT, the password variation masks what is typed.
		newPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordErrorLayout.addView(newPassword, newPasswordLp);
		
		final TextView message2 = new TextView(context);
		message2.setId(4);
		LinearLayout.LayoutParams message2Lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		message2Lp.gravity = Gravity.CENTER_HORIZONTAL;
		message2Lp.leftMargin = Utils.dip2px(context, 10);
		message2Lp.rightMargin = Utils.dip2px(context, 10);
		message2.setGravity(Gravity.CENTER);
		message2.setTextColor(Color.rgb(255, 255, 255));
		message2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		passwordErrorLayout.addView(message2, message2Lp);
		
		// A resource id of 0 hides the matching message instead of setting its text.
		if(msg1_resid != 0) {
			message1.setText(msg1_resid);
		} else {
			message1.setVisibility(View.GONE);
		}
		if(msg2_resid != 0) {
			message2.setText(msg2_resid);
		} else {
			message2.setVisibility(View.GONE);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A title id of 0 leaves the dialog without a title.
		if(title_resid != 0) {
			builder.setTitle(title_resid);
		}

		builder.setView(passwordErrorLayout);
		// This button sits in the positive slot but shows the platform cancel label. Like
		// cancelling the dialog, it leads to checkCameraAndDevice and its error report.
		builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkCameraAndDevice(playBackManager, cameraId);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				checkCameraAndDevice(playBackManager, cameraId);
			}
		});
		// This button sits in the negative slot and shows the platform ok label. It restarts
		// playback with the typed password.
		builder.setNegativeButton(android.R.string.ok, new  DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The field is cleared before the start, so a cancel callback arriving later
				// returns early in checkCameraAndDevice.
				dismissDialog(passwordDialog);
				passwordDialog = null;
				
				String password = newPassword.getText().toString();
				if(!TextUtils.isEmpty(password)) {
					// The typed password takes the place of the device's stored password in every
					// password check of the start task.
					startPlayInternal(playBackManager, cameraId, password, startTime, stopTime);
				} else {
					sendMessage(playBackManager.getHandler(), 206, InnerException.INNER_DEVICE_ENCRYPT_PASSWORD_IS_NULL);
				}
			}
		});
		passwordDialog = builder.create();
		// The window resizes for the soft keyboard, and the keyboard starts hidden.
		passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// A type of 0 keeps the dialog's default window type; any other value overrides it.
		if(type != 0) {
			passwordDialog.getWindow().setType(type);
		}
		passwordDialog.show();
	}

	/**
	 * 进入加密状态
	 */
	public void startEncryptRemotePlayBackTask(Context context, final RemotePlayBackManager playBackManager, final String cameraId, 
			final Calendar startTime, final Calendar stopTime, 
			int title_resid, int msg1_resid, int msg2_resid) {
		// Because Activity is a Context, Java overload resolution sends Activity arguments to the
		// more specific overload below. This overload therefore only runs for other contexts, and
		// it passes window type 2003.
		startEncryptRemotePlayBackTask(context, 2003,playBackManager, cameraId, startTime, stopTime, title_resid, msg1_resid, msg2_resid);
	}

	/**
	 * 进入加密状态
	 */
	public void startEncryptRemotePlayBackTask(Activity activity, final RemotePlayBackManager playBackManager, final String cameraId, 
			final Calendar startTime, final Calendar stopTime, 
			int title_resid, int msg1_resid, int msg2_resid) {
		// Passes 0, so dialogs shown from an Activity keep their default window type.
		startEncryptRemotePlayBackTask(activity, 0,playBackManager, cameraId, startTime, stopTime, title_resid, msg1_resid, msg2_resid);
	}
	
	/**
	 * With no password given, the encryption checks use the password already stored on the device
	 * info.
	 */
	public void startRemotePlayBackTask(final RemotePlayBackManager playBackManager, final String cameraId, final Calendar startTime, final Calendar stopTime) {
		startPlayInternal(playBackManager, cameraId, null,startTime,stopTime);
	}
	
	/**
	 * 查询文件
	 */
	public void searchRemotePlayBackFileTask(final RemotePlayBackManager playBackManager,final String cameraID,final String password,
			final Calendar startTime, final Calendar stopTime) {
		// Follows the same lookup, search and clipping steps as startPlayInternal, but does not
		// change the play state. Failures are reported as 215, and the task stops at 214 without
		// playing.
		Runnable searchRemotePlayBackFileThread = new Runnable() {
            @Override
            public void run() {
				String cameraId = Utils.getCameraId(cameraID);
				if(TextUtils.isEmpty(cameraId)) {
					sendMessage(playBackManager.getHandler(), 215, InnerException.INNER_PARAM_ERROR);
					return;
				} 
				
				CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
				if(cameraInfoEx == null) {
					try {
						// The camera lookup is repeated after getCameraDetail returns. If it still
						// finds nothing, the null check below reports 215.
						CameraMgtCtrl.getCameraDetail(cameraId);
						cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
					} catch (BaseException e) {
						e.printStackTrace();
						sendMessage(playBackManager.getHandler(), 215, e.getErrorCode());
						return;
					}
					// Checked after the remote call, so a stop issued during it ends the task
					// silently.
					if(playBackManager.isAbort()) {
						return;
					}
				}

				if(cameraInfoEx == null) {
					// A camera that is still missing is reported with arg1 0 rather than an error
					// code.
					sendMessage(playBackManager.getHandler(), 215, 0);
					return;
				} else {
					playBackManager.setCameraInoEx(cameraInfoEx);
				}

				DeviceInfoEx deviceInfoEx = null;
				if(cameraInfoEx != null) {
					try {
						deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
					} catch (InnerException e1) {
						e1.printStackTrace();
					}
				}
				if(deviceInfoEx == null) {
					sendMessage(playBackManager.getHandler(), 215, 0);
					return;
				}
				
				// The window must span at least one second. For example, a start at 10:00:00.500
				// and a stop at 10:00:01.000 give 10:00:01.500 > 10:00:01.000, so 215 is sent.
				if((startTime != null && stopTime != null)
						&& startTime.getTimeInMillis() + 1000L > stopTime.getTimeInMillis()) {
					sendMessage(playBackManager.getHandler(), 215, 0);
					return;
				}
				
				// The six-field set below does not clear milliseconds, so this midnight keeps the
				// current millisecond. Two such midnights for the same day can differ by up to 999
				// ms, which is why the comparison below allows under 1000.
				Calendar currentDayStart = Calendar.getInstance();
				currentDayStart.set(Calendar.AM_PM, Calendar.AM);
				// 如果是search不为空并且已经搜索过该天之后的数据; with no start time, today
				Calendar searchDay = startTime != null ? startTime : currentDayStart;
				currentDayStart.set(searchDay.get(Calendar.YEAR), searchDay.get(Calendar.MONTH), searchDay.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				// Reuse requires a finished search whose day has already ended, so its file list
				// can no longer grow, for the same raw cameraID and a day start within one second.
				// A search of today always fails the day-end test and is redone.
				if(remoteFileSearch != null 
						&& remoteFileSearch.getSearchDone()
						&& remoteFileSearch.getCurrentDayEnd().getTimeInMillis() < System.currentTimeMillis()
						&& TextUtils.equals(cameraID, remoteFileSearch.getCameraID())
						&& Math.abs(remoteFileSearch.getCurrentDayStart().getTimeInMillis() - currentDayStart.getTimeInMillis()) < 1000) {
					remoteFileSearch.setCurrentDate(startTime);
				} else {
					remoteFileSearch = new RemoteFileSearch();
					remoteFileSearch.setCurrentDate(startTime);
				}
				// The manager and this helper share the same search object.
				playBackManager.setRemoteFileSearch(remoteFileSearch);
				if(!remoteFileSearch.getSearchDone()) {
					try {
						// A false result only comes from an abort check, so the task ends without
						// a message.
						if(!searchRecordFiles(playBackManager, deviceInfoEx, playBackManager.getCameraInfoEx(), remoteFileSearch.getCurrentDayStart(), remoteFileSearch.getCurrentDayEnd(), password)) {
							return;
						}
						remoteFileSearch.setSearchDone(true);
						LogUtil.debugLog(TAG, "search succeed");
					} catch (BaseException e) {
						// If cloud files were already found, a device search error is tolerated.
						// The search stays unfinished, so the next call builds a new search and
						// tries again.
						if(!remoteFileSearch.hasCloudFile()) {
							sendMessage(playBackManager.getHandler(), 215, e.getErrorCode());
							return;
						}
					}
				}
				if(playBackManager.isAbort()) {
					return;
				}
				// Neither cloud nor device files were found, which is reported as 216.
				if(!remoteFileSearch.hasRecordFile()) {
					LogUtil.debugLog(TAG, "search has no record file");
					sendMessage(playBackManager.getHandler(), 216, 0);
					return;
				}
				RemotePlayBackFile remotePlayBackFile = null;
								
				if(startTime != null) {
					remotePlayBackFile = remoteFileSearch.getRemotePlayBackFile(startTime);
				} else {
					remotePlayBackFile = remoteFileSearch.getFirstRemotePlaybackFile();
				}
				
				playBackManager.setRemotePlayBackFile(remotePlayBackFile);
				// The window is clipped to the file: the later of the two starts and the earlier
				// of the two stops. A file from 09:00 to 10:00 with a request from 09:30 to 11:00
				// gives 09:30 to 10:00, and these values overwrite the file's own times.
				Calendar mStartSearchTime = startTime != null && startTime.getTimeInMillis() > remotePlayBackFile.getStartTime().getTimeInMillis() ? startTime : remotePlayBackFile.getStartTime();
				Calendar mStopSearchTime = stopTime != null && stopTime.getTimeInMillis() < remotePlayBackFile.getStopTime().getTimeInMillis() ? stopTime : remotePlayBackFile.getStopTime();
				remotePlayBackFile.setStartTime(mStartSearchTime);
				remotePlayBackFile.setStopTime(mStopSearchTime);
				
				// Less than ten seconds must not remain. For example, 09:59:55 to 10:00:00 is only
				// five seconds, so 216 is sent when a stop time was given and 201 otherwise.
				if(mStartSearchTime.getTimeInMillis() + 10 * 1000 > mStopSearchTime.getTimeInMillis()) {
					sendMessage(playBackManager.getHandler(), 
							stopTime != null ? 216 : 201, 0);
					return;
				}
				
				sendMessage(playBackManager.getHandler(), 214, 0);
            }
        };

        Future<?> ret = executor.submit(searchRemotePlayBackFileThread);
        LogUtil.infoLog(TAG, "searchRemotePlayBackFileThread executorService.submit ret:" + ret);
	}
	
	/**
	 * 开始播放
	 */
	private void startPlayInternal(final RemotePlayBackManager playBackManager,final String cameraID,final String password,final Calendar startTime, final Calendar stopTime) {
		Runnable mStartPlayThread = new Runnable() {
			@Override
			public void run() {
				// A start already underway or playing is not repeated. PAUSED_STAGE, STOP_STAGE,
				// EXIT_STAGE and any earlier state go ahead.
				if (playBackManager.getCurrentState() == PlayState.PLAY_STAGE
						|| playBackManager.getCurrentState() == PlayState.PLAYING_STAGE) {
					return;
				}

				// The stop task polls while this state holds. So every return below first sets
				// STOP_STAGE, and success sets PLAYING_STAGE.
				playBackManager.setCurrentState(PlayState.PLAY_STAGE);
				if(playBackManager.isAbort()) {
					playBackManager.setCurrentState(PlayState.STOP_STAGE);
					return;
				}
				
				String cameraId = Utils.getCameraId(cameraID);
				if(TextUtils.isEmpty(cameraId)) {
					playBackManager.setCurrentState(PlayState.STOP_STAGE);
					sendMessage(playBackManager.getHandler(), 206, InnerException.INNER_PARAM_ERROR);
					return;
				} 
				
				CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
				if(cameraInfoEx == null) {
					try {
						CameraMgtCtrl.getCameraDetail(cameraId);
						cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
					} catch (BaseException e) {
						e.printStackTrace();
						playBackManager.setCurrentState(PlayState.STOP_STAGE);
						sendMessage(playBackManager.getHandler(), 206, e.getErrorCode());
						return;
					}
					if(playBackManager.isAbort()) {
						playBackManager.setCurrentState(PlayState.STOP_STAGE);
						return;
					}
				}
				
				if(cameraInfoEx == null) {
					playBackManager.setCurrentState(PlayState.STOP_STAGE);
					sendMessage(playBackManager.getHandler(), 206, 0);
					return;
				} else {
					playBackManager.setCameraInoEx(cameraInfoEx);
					// Code 220 gives the caller the camera object before the device lookup, so it
					// arrives even when later steps fail.
					sendObjectMessage(playBackManager.getHandler(), 220, cameraInfoEx);
				}
				
				DeviceInfoEx deviceInfoEx = null;
				if(cameraInfoEx != null) {
					try {
						deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
					} catch (InnerException e1) {
						e1.printStackTrace();
					}
				}
				if(deviceInfoEx == null) {
					playBackManager.setCurrentState(PlayState.STOP_STAGE);
					sendMessage(playBackManager.getHandler(), 206, 0);
					return;
				}
				
				if((startTime != null && stopTime != null)
						&& startTime.getTimeInMillis() + 1000L > stopTime.getTimeInMillis()) {
					playBackManager.setCurrentState(PlayState.STOP_STAGE);
					// Unlike the search task, which reports 215, a window under one second is
					// reported here as 201.
					sendMessage(playBackManager.getHandler(), 201, 0);
					return;
				}
				
				Calendar currentDayStart = Calendar.getInstance();
				currentDayStart.set(Calendar.AM_PM, Calendar.AM);
				// 如果是search不为空并且已经搜索过该天之后的数据; with no start time, today
				Calendar searchDay = startTime != null ? startTime : currentDayStart;
				currentDayStart.set(searchDay.get(Calendar.YEAR), searchDay.get(Calendar.MONTH), searchDay.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				if(remoteFileSearch != null 
						&& remoteFileSearch.getSearchDone()
						&& remoteFileSearch.getCurrentDayEnd().getTimeInMillis() < System.currentTimeMillis()
						&& TextUtils.equals(cameraID, remoteFileSearch.getCameraID())
						&& Math.abs(remoteFileSearch.getCurrentDayStart().getTimeInMillis() - currentDayStart.getTimeInMillis()) < 1000) {
					remoteFileSearch.setCurrentDate(startTime);
				} else {
					remoteFileSearch = new RemoteFileSearch();
					remoteFileSearch.setCurrentDate(startTime);
				}
				playBackManager.setRemoteFileSearch(remoteFileSearch);
				if(!remoteFileSearch.getSearchDone()) {
					try {
						if(!searchRecordFiles(playBackManager, deviceInfoEx, playBackManager.getCameraInfoEx(), remoteFileSearch.getCurrentDayStart(), remoteFileSearch.getCurrentDayEnd(), password)) {
							playBackManager.setCurrentState(PlayState.STOP_STAGE);
							return;
						}
						remoteFileSearch.setSearchDone(true);
						LogUtil.debugLog(TAG, "search succeed");
					} catch (BaseException e) {
						if(!remoteFileSearch.hasCloudFile()) {
							playBackManager.setCurrentState(PlayState.STOP_STAGE);
							// A search failure is reported as 215, unlike the 206 used for other
							// failures in this task.
							sendMessage(playBackManager.getHandler(), 215, e.getErrorCode());
							return;
						}
					}
				}
				if(playBackManager.isAbort()) {
					playBackManager.setCurrentState(PlayState.STOP_STAGE);
					return;
				}
				if(!remoteFileSearch.hasRecordFile()) {
					LogUtil.debugLog(TAG, "search has no record file");
					playBackManager.setCurrentState(PlayState.STOP_STAGE);
					sendMessage(playBackManager.getHandler(), 216, 0);
					return;
				}
				RemotePlayBackFile remotePlayBackFile = null;
				
				if(startTime != null) {
					remotePlayBackFile = remoteFileSearch.getRemotePlayBackFile(startTime);
				} else {
					remotePlayBackFile = remoteFileSearch.getFirstRemotePlaybackFile();
				}
				
				playBackManager.setRemotePlayBackFile(remotePlayBackFile);
				Calendar mStartSearchTime = startTime != null && startTime.getTimeInMillis() > remotePlayBackFile.getStartTime().getTimeInMillis() ? startTime : remotePlayBackFile.getStartTime();
				Calendar mStopSearchTime = stopTime != null && stopTime.getTimeInMillis() < remotePlayBackFile.getStopTime().getTimeInMillis() ? stopTime : remotePlayBackFile.getStopTime();
				remotePlayBackFile.setStartTime(mStartSearchTime);
				remotePlayBackFile.setStopTime(mStopSearchTime);
				
				if(mStartSearchTime.getTimeInMillis() + 10 * 1000 > mStopSearchTime.getTimeInMillis()) {
					playBackManager.setCurrentState(PlayState.STOP_STAGE);
					sendMessage(playBackManager.getHandler(), 
							stopTime != null ? 216 : 201, 0);
					return;
				}
				
				// Code 214 is sent before the password checks, so the caller may receive 214
				// followed by 209.
				sendMessage(playBackManager.getHandler(), 214, 0);

				// For device-side files on an encrypted device, the candidate is the typed
				// password or else the stored one. It is accepted only if its MD5 applied twice
				// equals getEncryptPwd. A null, empty or mismatching candidate sends 209 with a
				// null obj.
				if(remotePlayBackFile.getRemoteFileInfo() != null && deviceInfoEx.getIsEncrypt() == 1) {
					String mEncryptPassword = password != null ? password : deviceInfoEx.getPassword();
					if(mEncryptPassword == null || "".equals(mEncryptPassword)
							|| !deviceInfoEx.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(mEncryptPassword)))) {
						// 进入校验状态
						sendObjectMessage(playBackManager.getHandler(), 209, null);
						playBackManager.setCurrentState(PlayState.STOP_STAGE);
						return;
					} else {
						// The accepted password is set on the device info and persisted through
						// DevPwdUtil.
						deviceInfoEx.setPassword(mEncryptPassword);

						// 保存设备信息
						DevPwdUtil.savePwd(deviceInfoEx, mEncryptPassword);
					}
				} else if(remotePlayBackFile.getCloudFile() != null && !TextUtils.isEmpty(remotePlayBackFile.getCloudFile().getKeyChecksum())) {
					// 检测密码是否正确
					String safePasswd = password != null ? password : deviceInfoEx.getPassword();
					// For cloud files that carry a key checksum, two candidates are tried in turn:
					// the typed or stored password, then the cloud safe mode password. Each is
					// hashed with MD5 twice and compared with the checksum ignoring case.
					String safePasswdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(safePasswd));
					String mCloundSafeModePasswd = deviceInfoEx.getCloudSafeModePasswd();
					String mCloundSafeModePasswdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(mCloundSafeModePasswd));
					boolean checkStatus = false;
					String keyChecksum = remotePlayBackFile.getCloudFile().getKeyChecksum();
					// The first candidate matched the checksum.
					if(!TextUtils.isEmpty(safePasswd) && safePasswdMd5.equalsIgnoreCase(keyChecksum)) {
						checkStatus = true;
						
						// 储存设备安全信息
						if(deviceInfoEx.getEncryptPwd() != null 
								&& !safePasswd.equalsIgnoreCase(deviceInfoEx.getPassword())
								&& deviceInfoEx.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(safePasswd)))) {
							deviceInfoEx.setPassword(safePasswd);
							// 保存设备信息
							DevPwdUtil.savePwd(deviceInfoEx, safePasswd);
						} else if(password != null) {
							deviceInfoEx.setCloudSafeModePasswd(safePasswd);
						}
					} else if(!TextUtils.isEmpty(mCloundSafeModePasswd) && mCloundSafeModePasswdMd5.equalsIgnoreCase(keyChecksum)) {
						checkStatus = true;
						
						// 储存设备安全信息
						if(deviceInfoEx.getEncryptPwd() != null 
								&& deviceInfoEx.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(mCloundSafeModePasswd)))) {
							deviceInfoEx.setPassword(mCloundSafeModePasswd);
							// 保存设备信息
							DevPwdUtil.savePwd(deviceInfoEx, mCloundSafeModePasswd);
						}
					} else {
						checkStatus = false;
					}
					// Neither candidate matched, so 209 is sent and the start ends.
					if(!checkStatus) {
						// 进入校验状态
						sendObjectMessage(playBackManager.getHandler(), 209, null);
						playBackManager.setCurrentState(PlayState.STOP_STAGE);
						return;
					}
				}
				
				// Polls every 50 ms until a surface is set or an abort is flagged. Stop sets both
				// the null surface and the abort, so a stop ends this wait.
				while(playBackManager.getPlaySurface() == null && !playBackManager.isAbort()) {
					LogUtil.warnLog(TAG, "watting for surfaceview not create,isAbort:"+playBackManager.isAbort());
					SystemClock.sleep(50L);
				}
				 
				// Code 217 and the play start timestamp both come before the play attempt.
				sendMessage(playBackManager.getHandler(), 217, 0);
				playBackManager.getPlayBack().getPlayTimeInfo().setPlayStartTime();
								
				try {
					LogUtil.debugLog(TAG, "newStartPlay");
					// The device file list and the cloud file list are both passed to the manager.
					playBackManager.newStartPlay(remoteFileSearch.getFileList(), remoteFileSearch.getCloudFileList());
					LogUtil.debugLog(TAG, "play succeed");
					// The state moves to PLAYING_STAGE before 219 is sent, so a pause requested in
					// reply to 219 passes its guard.
					playBackManager.setCurrentState(PlayState.PLAYING_STAGE);
					sendMessage(playBackManager.getHandler(), 219, 0);
				} catch (BaseException e) {
					e.printStackTrace();
					playBackManager.setCurrentState(PlayState.STOP_STAGE);
					sendMessage(playBackManager.getHandler(), 206, e.getErrorCode());
					return;
				} finally {
					// Timing is recorded whether playback started or failed.
					updatePlayTimeInfo(playBackManager);
				}
			}
		};
		Future<?> ret = executor.submit(mStartPlayThread);
        LogUtil.infoLog(TAG, "mStartPlayThread executorService.submit ret:" + ret);
	}
	
	private void updatePlayTimeInfo(RemotePlayBackManager playBackManager) {
		RemotePlayBack playBack = playBackManager.getPlayBack();
		PlayTimeInfo playTimeInfo = playBack.getPlayTimeInfo();
		// Types 1, 2, 4 and 5 only stamp the request time. Type 3 copies entries 2, 3 and 5 of the
		// RTSP timing array into the describe, setup and play times. Any other type, including 0,
		// records nothing.
		switch(playBack.getPlayBackType()) {
		case 1:
		case 2:
		case 4:
		case 5:
			playTimeInfo.setRequestTime();
			break;
		case 3:
			long[] t = playBack.getRtspTimes();
			playTimeInfo.setDescribeTime(t[2]);
			playTimeInfo.setSetupTime(t[3]);
			playTimeInfo.setPlayTime(t[5]);
			break;
		}
	}

	/**
	 * 查询录像文件
	 */
	private boolean searchRecordFiles(RemotePlayBackManager playBackManager, DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx, Calendar mStartTime, Calendar mEndTime, String password) throws BaseException {
		// Returns false only at the two abort checks; search errors propagate as BaseException. It
		// writes into the remoteFileSearch field, so callers assign that field first.
		LogUtil.debugLog(TAG, "searchFile");
		if(playBackManager.isAbort()) {
			return false;
		}
		RemotePlayBack mPlayBack = playBackManager.getPlayBack();
		// Cloud files are searched first. If the device search below throws, the cloud results are
		// already held, which the callers' hasCloudFile fallback depends on.
		remoteFileSearch.searchCloudFiles(mStartTime, mEndTime, cameraInfoEx.getCameraID());
		
		// Logs the count and the time span from the first to the last cloud file.
		int size = remoteFileSearch.getCloudFileList().size();
		if(size > 0) {
			LogUtil.debugLog(TAG, "cloud size->" + size + "");
			LogUtil.debugLog(TAG, "cloud startTime->" + remoteFileSearch.getCloudFileList().get(0).getStartTime());
			LogUtil.debugLog(TAG, "cloud stopTime->" + remoteFileSearch.getCloudFileList().get(size - 1).getStopTime());
		}
		
		int ch = cameraInfoEx.getChannelNo();
		boolean isN1orR1 = false;
		String mDeviceID = deviceInfoEx.getDeviceID();
		// A device with belong state 1 and a belong serial is searched through that parent device
		// when the parent is online, using the belong number as the channel. mDeviceID keeps the
		// original device id and is passed separately.
		if(deviceInfoEx.getBelongState() == 1 && !Utils.isBlankExt(deviceInfoEx.getBelongSerial())) {
			DeviceInfoEx N1orR1 = DeviceManager.getInstance().getDeviceInfoExById(deviceInfoEx.getBelongSerial());
			if(N1orR1 != null && N1orR1.isOnline()) {
				LogUtil.debugLog(TAG, "is N1orR1");
				isN1orR1 = true;
				ch = deviceInfoEx.getBelongNo();
				deviceInfoEx = N1orR1;
				
			}
		}
		
		if(playBackManager.isAbort()) {
			return false;
		}
		
		// A type of 0 leaves the playback's type untouched. Any other type is stored on the
		// playback, where updatePlayTimeInfo later reads it. Every branch below runs the same
		// searchFileNew call.
		int playBackType = deviceInfoEx.getPlayBackType();
		if(playBackType == 0) {
			LogUtil.debugLog(TAG, "search by cas");
			remoteFileSearch.searchFileNew(deviceInfoEx, ch, mStartTime,mEndTime, mDeviceID);
		} else {
			LogUtil.debugLog(TAG, "playBackType->" + playBackType);
			mPlayBack.setPlayBackType(playBackType);
			switch(playBackType) {
			case 1:
			case 5:
				LogUtil.debugLog(TAG, "else search by cas");
				remoteFileSearch.searchFileNew(deviceInfoEx, ch, mStartTime, mEndTime, mDeviceID);
				break;
			default:
				LogUtil.debugLog(TAG, "search by cas");
				remoteFileSearch.searchFileNew(deviceInfoEx, ch, mStartTime,mEndTime, mDeviceID);
				break;
			}
		}
		return true;
	}

	/**
	 * A null handler drops the message silently, which is how stopRemotePlayBackTask cuts off
	 * reports. Message.obtain takes the Message from Android's message pool.
	 */
	private void sendMessage(Handler handler, int msg, int arg1) {
		if(handler != null) {
			Message message = Message.obtain();
			message.what = msg;
			message.arg1 = arg1;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Same as sendMessage, but the payload goes in obj instead of arg1.
	 */
	private void sendObjectMessage(Handler handler, int msg, Object obj) {
		if(handler != null) {
			Message message = Message.obtain();
			message.what = msg;
			message.obj = obj;
			handler.sendMessage(message);
		}
	}
	
	
	/**
	 * Only a showing dialog is dismissed, and any exception from dismiss is ignored.
	 */
	private void dismissDialog(AlertDialog popDialog) {
		if(popDialog != null && popDialog.isShowing()) {
			try {
				popDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
}
