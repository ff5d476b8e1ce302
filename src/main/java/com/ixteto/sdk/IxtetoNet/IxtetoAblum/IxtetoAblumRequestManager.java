/*
 * Singleton client for the camera selected by switchCamera. It pages the camera's media list,
 * fetches per-file detail files to local paths, deletes files in batches, and downloads files one
 * at a time. Delete batches form a queue on the caller's OnMediaDelListener. Each TaskDelete
 * builds its request on a single-thread executor, then posts the HTTP call to the main thread, and
 * on response starts the next queued task. Downloads share mDownloadingList, mDownloadFileInfo and
 * one DownloadTaskListener, and each completed download triggers downloadNext. The canceled and
 * isCancel flags on callback objects suppress results that arrive late.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoAblum;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixteto.downloader.HttpDownloadConfig;
import com.ixteto.downloader.HttpDownloadManager;
import com.ixteto.downloader.bean.DownloadTask;
import com.ixteto.downloader.bean.HttpDownloadCallback;
import com.ixteto.log.IxtetoLog;
import com.ixteto.okhttp.OkHttpManager;
import com.ixteto.okhttp.callback.ResponseCallBack;
import com.ixteto.okhttp.callback.ResponseInterface;
import com.ixteto.okhttp.model.FormParams;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.engine.IxtetoCameraFileInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.utils.IxtetoFileUtils;
import com.ixteto.sdk.IxtetoNet.IxtetoAblum.utils.IxtetoTypeInfo;
import com.ixteto.sdk.application.IxtetoBaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxtetoAblumRequestManager {

	/**
	 * Error number passed to failure callbacks when a response length or file size is at least the
	 * free space reported by IxtetoFileUtils.getAvailableSize().
	 */
	public static final int ERROR_SDCARD_FULL = 100;

	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile IxtetoAblumRequestManager mInstance = null;

	/**
	 * Supplies every URL and the download host; requestMediaList, getFileDetailInfo and doDelete
	 * fail at once while it is null.
	 */
	private IxtetoCameraDevice curIxtetoCameraDevice;

	/**
	 * Created lazily with three retries by getFileDetailInfo and reused for all detail downloads;
	 * list and delete requests build their own manager.
	 */
	private OkHttpManager mOkHttpManager;

	private HttpDownloadManager mHttpDownloadManager;

	/**
	 * Runs the background step of each TaskDelete; doNextDeleteTask will not start tasks once it
	 * is shut down.
	 */
	private ExecutorService threadPool = Executors.newSingleThreadExecutor();

	/**
	 * FIFO of files still to download; doDownload replaces its contents and downloadNext removes
	 * the head.
	 */
	private List<IxtetoCameraFileInfo> mDownloadingList = new ArrayList<>();

	/**
	 * One listener reused across doDownload calls, with only its OnMediaDownListener swapped;
	 * stopAllDownLoad sets it to null, which makes downloadNext return.
	 */
	private DownloadTaskListener mDownloadTaskListener = null;

	/**
	 * The file currently downloading; the listener's progress, completion and error callbacks
	 * report against it because they ignore the task id.
	 */
	private IxtetoCameraFileInfo mDownloadFileInfo;

	/**
	 * Main-thread handler used to post delete requests and the storage-full failure.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private IxtetoAblumRequestManager() {

	}

	public static IxtetoAblumRequestManager getInstance() {
		if (mInstance == null) {
			synchronized (IxtetoAblumRequestManager.class) {
				if (mInstance == null) {
					mInstance = new IxtetoAblumRequestManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Calls onFailure with -1 before setting the flag, so the caller hears of the cancel once, and
	 * any later HTTP result is dropped by the canceled checks.
	 */
	public void cancelRequestMediaList(OnMediaInfoListCallBack onMediaInfoListCallBack) {
		if (onMediaInfoListCallBack != null) {
			onMediaInfoListCallBack.onFailure(new Throwable("canceled"), -1, "canceled");
			onMediaInfoListCallBack.canceled = true;
		}
	}

	/**
	 * start and count go out as the offset and count query parameters; a callback that is already
	 * canceled gets no call at all.
	 */
	public void requestMediaList(int start, int count, final OnMediaInfoListCallBack onMediaCallBack) {
		if (curIxtetoCameraDevice == null) {
			onMediaCallBack.onFailure(new Throwable("camera device not find"), 0, "camera device not find");
			return;
		}

		if (!onMediaCallBack.canceled) {
			OkHttpManager okHttpManager = new OkHttpManager.Builder().build();
			okHttpManager.get(curIxtetoCameraDevice.getUrlFileList(), null, buildScanParams(start, count),
					new ResponseCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							onMediaCallBack.onStart();
						}

						@Override
						public void onSuccess(String s) {
							if (onMediaCallBack != null && !onMediaCallBack.canceled) {

								List<IxtetoCameraFileInfo> list_new_data = new ArrayList<>();

								try {

									JSONObject jsObj = new JSONObject(s);
									// onTotal fires before the entries are parsed, so it is
									// reported even when pathlist is missing and the request then
									// fails.
									onMediaCallBack.onTotal(jsObj.optInt("total"));
									JSONArray jsArr = jsObj.optJSONArray("pathlist");
									if (jsArr != null) {
										int length = jsArr.length();
										for (int i = 0; i < length; i++) {
											JSONObject jsItem = jsArr.getJSONObject(i);
											IxtetoCameraFileInfo fileInfo = new IxtetoCameraFileInfo();
											// Each pathlist item carries a "path" string in
											// path|size|date form, parsed by populateFileInfo.
											populateFileInfo(fileInfo, jsItem.optString("path"));
											list_new_data.add(fileInfo);
										}
									} else {
										onMediaCallBack.onFailure(new Throwable("requestMediaList fail"), 0, "requestMediaList fail");
										return;
									}

								} catch (JSONException | RuntimeException e) {
									// RuntimeException also covers malformed entries, such as too
									// few fields or a non-numeric size from populateFileInfo.
									e.printStackTrace();
									onMediaCallBack.onFailure(e, 0, e.getMessage());
									return;
								}
								if (!list_new_data.isEmpty()) {
									onMediaCallBack.onSuccess(list_new_data);
								} else {

									// An empty page still reports progress 1 of 1 before
									// onSuccess, so a listener that waits on progress sees
									// completion.
									onMediaCallBack.onProgress(1, 1);
									onMediaCallBack.onSuccess(list_new_data);

								}
							}
						}

						@Override
						public void onFailure(Throwable e) {
							if (onMediaCallBack != null && !onMediaCallBack.canceled) {
								onMediaCallBack.onFailure(e, -1, e.toString());
							}
						}
					});


		}
	}

	/**
	 * If a file already exists at path and type is 1, the result comes back at once with no
	 * request. Otherwise the detail file is downloaded to path plus ".temp" and renamed to path.
	 * onInterrupt fills width, height and fps from the response header.
	 */
	public void getFileDetailInfo(final IxtetoCameraFileInfo fileInfo, final String path, final int type, final OnFileInfoCallBack onFileInfoCallBack) {
		if (fileInfo == null) {
			onFileInfoCallBack.onFailure(new Throwable("fileInfo cannot be null"), -1, "fileInfo cannot be null");
			return;
		}

		final File targe_file = new File(path);
		if (targe_file.exists() && type == 1) {
			onFileInfoCallBack.onFileInfo(fileInfo);
			return;
		}

		if (mOkHttpManager == null) {
			mOkHttpManager = new OkHttpManager.Builder().setRetryCount(3).build();
		}

		if (curIxtetoCameraDevice == null) {
			onFileInfoCallBack.onFailure(new Throwable("camera device not find"), 0, "camera device not find");
			return;
		}

		// For example, a file path a.mp4 with type 2 gives thumbUrl?path=a.mp4&type=2.
		String url = curIxtetoCameraDevice.getUrlThumb() + "?path=" + fileInfo.path + "&type=" + type;

		// The download goes to a temp name and is renamed on success, so path holds only finished
		// files, which the exists check above relies on.
		mOkHttpManager.download(url, path + ".temp", false, new ResponseCallBack<File>() {

			@Override
			public void onSuccess(File file) {

				if (file != null && file.exists()) {
					file.renameTo(new File(path));
				}

				if (!onFileInfoCallBack.canceled) {
					onFileInfoCallBack.onFileInfo(fileInfo);
				}


			}

			@Override
			public void onFailure(Throwable e) {
				if (!onFileInfoCallBack.canceled) {
					onFileInfoCallBack.onFailure(e, 0, e.toString());
				}
			}

			@Override
			public boolean onInterrupt(ResponseInterface response) {

				// Space check on the declared length: reports ERROR_SDCARD_FULL on the main thread
				// and returns true instead of the default result.
				if (response.getContentLength() >= IxtetoFileUtils.getAvailableSize()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							onFileInfoCallBack.onFailure(new Throwable("no more sd space"), ERROR_SDCARD_FULL, "no more sd space");
						}
					});
					return true;
				}

				String fileinfo = response.getHead("FileInfo");
				if (fileinfo != null && (!TextUtils.isEmpty(fileinfo))) {
					try {
						JSONObject jsonObject = new JSONObject(fileinfo);
						String resolution = jsonObject.getString("resolution");
						// For example, "1920*1080p30" splits on "p" into "1920*1080" and "30",
						// giving width 1920, height 1080 and fps 30. Any parse error is caught
						// below and leaves the fields unchanged.
						int width = Integer.parseInt(resolution.split("p")[0].split("\\*")[0]);
						int height = Integer.parseInt(resolution.split("p")[0].split("\\*")[1]);
						int fps = Integer.parseInt(resolution.split("p")[1].replaceAll("\\D", ""));
						fileInfo.width = width;
						fileInfo.height = height;
						fileInfo.fps = fps;


					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// When the final file is absent, any leftover temp file is removed before this
				// response is written.
				if (!targe_file.exists()) {
					File temp = new File(path + ".temp");
					if (temp.exists()) {
						temp.delete();
					}
				}

				return super.onInterrupt(response);
			}

		});


	}


	// entry format: path|size|date
	private void populateFileInfo(IxtetoCameraFileInfo fileInfo, String json) {
		String[] infos = json.split("\\|");
		fileInfo.path = infos[0];
		fileInfo.size = Long.parseLong(infos[1]);
		fileInfo.date = infos[2];
	}

	private FormParams buildScanParams(int offset, int page_size) {
		FormParams params = new FormParams();
		params.addForm("offset", "" + offset);
		params.addForm("count", "" + page_size);
		return params;
	}

	/**
	 * Affects only requests made after the call; downloadNext builds each URL from the device
	 * current at that moment.
	 */
	public void switchCamera(IxtetoCameraDevice ixtetoCameraDevice) {
		this.curIxtetoCameraDevice = ixtetoCameraDevice;
	}


	/**
	 * Cancels only the tasks still queued; doNextDeleteTask has already removed the running task
	 * from this list, so its response is still delivered and not cut short by this call.
	 */
	public void cancleDelete(OnMediaDelListener onMediaDelListener) {
		if (onMediaDelListener != null) {
			for (TaskDelete taskDelete : onMediaDelListener.taskDeleteList) {
				taskDelete.Cancel();
			}
			onMediaDelListener.taskDeleteList.clear();
		}
	}

	/**
	 * Resets the progress counters and appends the batches to the listener's existing queue. A
	 * video closes the current batch together with the files before it, so [a.jpg, b.mp4, c.jpg]
	 * becomes [a.jpg, b.mp4] and [c.jpg]. Non-video runs are cut at 50.
	 */
	public void doDelete(final List<IxtetoCameraFileInfo> list_delete, OnMediaDelListener onMediaDelListener) {
		if (curIxtetoCameraDevice == null) {
			onMediaDelListener.onDelFailed(list_delete, new Throwable("no devices matched"), 0, "no devices matched");
			return;
		}

		onMediaDelListener.delTotalCount = list_delete.size();
		onMediaDelListener.delFinishCount = 0;

		TaskDelete taskDelete;
		List<IxtetoCameraFileInfo> list = new ArrayList<>();

		// each video gets its own task; other files are batched up to 50 per task
		for (IxtetoCameraFileInfo albumItemInfoHttpDel : list_delete) {
			list.add(albumItemInfoHttpDel);
			if (IxtetoTypeInfo.isVideo(albumItemInfoHttpDel.path)) {
				taskDelete = new TaskDelete(list, onMediaDelListener);
				onMediaDelListener.taskDeleteList.add(taskDelete);
				list = new ArrayList<>();
			} else if (list.size() >= 50) {
				taskDelete = new TaskDelete(list, onMediaDelListener);
				onMediaDelListener.taskDeleteList.add(taskDelete);
				list = new ArrayList<>();
			}
		}
		if (list.size() > 0) {
			taskDelete = new TaskDelete(list, onMediaDelListener);
			onMediaDelListener.taskDeleteList.add(taskDelete);
		}

		doNextDeleteTask(onMediaDelListener.taskDeleteList);
	}

	/**
	 * Starts the head task. If it is cancelled or the pool is shut down, nothing runs, and since
	 * only a finishing task starts the next one, the chain stops here.
	 */
	private void doNextDeleteTask(List<TaskDelete> taskDeleteList) {
		if (taskDeleteList != null && taskDeleteList.size() > 0) {
			TaskDelete taskDelete = taskDeleteList.remove(0);
			if (!threadPool.isShutdown() && !taskDelete.isCancelled()) {
				taskDelete.executeOnExecutor(threadPool);
			}
		}
	}

	/**
	 * A null listener or an empty list returns with no callback. A new call replaces any queue
	 * that is still pending.
	 */
	public void doDownload(List<IxtetoCameraFileInfo> list_down_loading, OnMediaDownListener onMediaDownListener) {
		if (onMediaDownListener == null) {
			return;
		}

		if (list_down_loading.isEmpty()) {
			return;
		}

		if (mDownloadTaskListener == null) {
			mDownloadTaskListener = new DownloadTaskListener(onMediaDownListener);
		} else {
			mDownloadTaskListener.setOnMediaDownListener(onMediaDownListener);
		}


		if (mHttpDownloadManager == null) {
			mHttpDownloadManager = new HttpDownloadManager();
		}

		mHttpDownloadManager.addDownloadCallback(mDownloadTaskListener);
		// One download thread matches the one-at-a-time queue that downloadNext drives.
		HttpDownloadConfig config = new HttpDownloadConfig.Builder().setMaxThread(1).build();
		mHttpDownloadManager.init(IxtetoBaseApplication.getAppContext(), config);

		mDownloadingList.clear();
		mDownloadingList.addAll(list_down_loading);
		downloadNext();

	}

	private void downloadNext() {
		if (mDownloadingList == null || mDownloadingList.isEmpty() || mDownloadTaskListener == null) {
			return;
		}

		mDownloadFileInfo = mDownloadingList.remove(0);
		String url = "http://" + curIxtetoCameraDevice.getIPPort() + "/" + mDownloadFileInfo.path;
		mHttpDownloadManager.createTaskAsyn(url,
				mDownloadTaskListener.getOnMediaDownListener().getLocalPath(mDownloadFileInfo) + "temp", mDownloadFileInfo);

	}

	/**
	 * The callback is removed before destroy, so later events do not reach the listener that has
	 * been set to null.
	 */
	public void stopAllDownLoad() {
		if (mHttpDownloadManager != null) {
			mHttpDownloadManager.removeDownloadCallback(mDownloadTaskListener);
			mDownloadTaskListener = null;
			mHttpDownloadManager.destroy();
		}
	}

	public static abstract class OnMediaInfoListCallBack {

		/**
		 * Package-private flag set by cancelRequestMediaList and checked before each result is
		 * delivered.
		 */
		boolean canceled = false;

		public abstract void onTotal(int total);

		public abstract void onStart();

		public abstract void onProgress(int cur, int count);

		public abstract void onFailure(Throwable e, int errorNo, String strMsg);

		public abstract void onSuccess(List<IxtetoCameraFileInfo> list);
	}

	public static abstract class OnMediaDownListener {

		int downTotalCount = 0;
		int downFinishCount = 0;

		public abstract void onDownloading(IxtetoCameraFileInfo fileInfo, long count, long total);

		public abstract void onDownSuccess(IxtetoCameraFileInfo fileInfo, File file);

		public abstract void onFailure(IxtetoCameraFileInfo fileInfo, Throwable e, int errorNo, String strMsg);

		public abstract String getLocalPath(IxtetoCameraFileInfo fileInfo);
	}

	public static abstract class OnFileInfoCallBack {

		boolean canceled = false;

		public abstract void onFileInfo(IxtetoCameraFileInfo fileInfo);

		public abstract void onFailure(Throwable e, int errorNo, String strMsg);

	}

	public static abstract class OnMediaDelListener {

		/**
		 * doDelete sets the total, and each batch adds its size to the finished count on success
		 * or on failure.
		 */
		int delTotalCount = 0;
		int delFinishCount = 0;

		/**
		 * Pending delete batches; each batch's response handler starts the next one.
		 */
		List<TaskDelete> taskDeleteList = new ArrayList<>();

		public abstract void onDelProgress(int index, int count);

		public abstract void onDelSuccess(List<IxtetoCameraFileInfo> list);

		public abstract void onDelFailed(List<IxtetoCameraFileInfo> list, Throwable e, int errorNo, String strMsg);

		/**
		 * Supplies the "index" value sent for each file in the delete request.
		 */
		public abstract int getDelInfoIndex(IxtetoCameraFileInfo fileInfo);
	}

	/**
	 * Bridges HttpDownloadManager events to the caller's OnMediaDownListener. Task ids are
	 * ignored, and the current file comes from mDownloadFileInfo.
	 */
	private  class DownloadTaskListener implements HttpDownloadCallback {

		private long currentTime = 0;

		private OnMediaDownListener onMediaDownListener;

		public DownloadTaskListener(OnMediaDownListener onMediaDownListener) {

			this.onMediaDownListener = onMediaDownListener;
		}

		public void setOnMediaDownListener(OnMediaDownListener onMediaDownListener) {
			this.onMediaDownListener = onMediaDownListener;
		}

		public OnMediaDownListener getOnMediaDownListener() {
			return onMediaDownListener;
		}

		@Override
		public void createdTask(DownloadTask task, Object itemInfo) {
			IxtetoLog.e("AlbumDownload","createdTask111");
			if (task != null) {
				IxtetoLog.e("AlbumDownload","createdTask");
				mHttpDownloadManager.start(task);
			}
		}

		@Override
		public void waitting(int id, long receivedBytes, long totalBytes) {

		}

		@Override
		public void started(int id) {

			// Checks the entry's listed size against free space when the download starts; when it
			// does not fit, this reports ERROR_SDCARD_FULL and tears down all downloads.
			if ((mDownloadFileInfo != null) && ((mDownloadFileInfo.size >= IxtetoFileUtils.getAvailableSize()))) {
				onMediaDownListener.onFailure(mDownloadFileInfo, new Throwable("no more sd space"), ERROR_SDCARD_FULL, "no more sd space");
				stopAllDownLoad();
			}
		}

		@Override
		public void progress(int id, long receivedBytes, long totalBytes) {

			if (mDownloadFileInfo != null) {
				onMediaDownListener.onDownloading(mDownloadFileInfo, receivedBytes, totalBytes);
			}

		}

		/**
		 * Moves the temp file to the caller's local path, reports success, then starts the next
		 * queued file.
		 */
		@Override
		public void completed(int id, String outFilePath) {

			File file = new File(outFilePath);
			if (mDownloadFileInfo != null) {
				File completeFile = new File(onMediaDownListener.getLocalPath(mDownloadFileInfo));
				file.renameTo(completeFile);
				onMediaDownListener.onDownSuccess(mDownloadFileInfo, completeFile);
			}


			downloadNext();

		}

		@Override
		public void paused(int id, long receivedBytes, long totalBytes) {


		}

		/**
		 * Reports the failure only; unlike completed, it does not call downloadNext.
		 */
		@Override
		public void error(int id, Throwable err) {
			onMediaDownListener.onFailure(mDownloadFileInfo, err, -1, err.toString());
		}
	}

	/**
	 * One delete batch. doInBackground builds the JSON body off the main thread, then posts the
	 * HTTP call to the main thread, where the response updates progress and starts the next batch.
	 */
	class TaskDelete extends AsyncTask<Void, Integer, Object> {
		private List<IxtetoCameraFileInfo> list_delete = new ArrayList<>();
		private boolean isCancel = false;
		private OnMediaDelListener onMediaDelListener;

		public TaskDelete(List<IxtetoCameraFileInfo> list, OnMediaDelListener onMediaDelListener) {
			list_delete = list;
			this.onMediaDelListener = onMediaDelListener;

		}

		/**
		 * isCancel is set before cancel(true) so that doInBackground and the response handlers see
		 * it.
		 */
		public void Cancel() {
			isCancel = true;
			cancel(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params) {

			if (!isCancel) {

				JSONObject jsObj = null;
				try {
					jsObj = new JSONObject();
					JSONArray jsArr = new JSONArray();
					JSONObject jsItem;
					for (IxtetoCameraFileInfo albumItemInfoHttp : list_delete) {
						jsItem = new JSONObject();
						// For two files the body is
						// {"count":"2","pathlist":[{"index":"3","path":"a.jpg"},...]}, with index
						// values and counts as strings.
						jsItem.put("index", "" + onMediaDelListener.getDelInfoIndex(albumItemInfoHttp));
						jsItem.put("path", albumItemInfoHttp.path);
						jsArr.put(jsItem);
					}

					jsObj.put("count", "" + list_delete.size());
					jsObj.put("pathlist", jsArr);

					// The JSON is sent prefixed with "DelInfo=" under a JSON content type.
					final String value = "DelInfo=" + jsObj.toString();

					handler.post(new Runnable() {
						@Override
						public void run() {
							OkHttpManager okHttpManager = new OkHttpManager.Builder().build();
							okHttpManager.post(curIxtetoCameraDevice.getUrlFileList(), null,
									"application/json;charset=utf-8", value, new ResponseCallBack<String>() {
										@Override
										public void onSuccess(String s) {

											// Progress counts the whole batch before the reply is
											// checked.
											onMediaDelListener.delFinishCount += list_delete.size();
											onMediaDelListener.onDelProgress(onMediaDelListener.delFinishCount, onMediaDelListener.delTotalCount);

											List<IxtetoCameraFileInfo> list_failed = new ArrayList<>();

											try {
												// On "delete ok" the early return still runs the
												// finally block, so the whole batch is reported
												// deleted and the next batch starts.
												if (s.contains("delete ok")) {
													return;
												}

												JSONObject jsObj = new JSONObject(s);
												int result = jsObj.optInt("result");

												// entries listed by the camera failed to delete
												if (result > 0) {
													JSONArray jsArr = jsObj.optJSONArray("pathlist");
													String path;
													for (int i = 0, length = jsArr.length(); i < length; i++) {
														path = jsArr.getJSONObject(i).optString("path").split("\\|")[0];
														for (IxtetoCameraFileInfo albumItemInfoHttp : list_delete) {
															if (path.equals(albumItemInfoHttp.path)) {
																list_delete.remove(albumItemInfoHttp);
																list_failed.add(albumItemInfoHttp);
																break;
															}
														}
													}
												}

											} catch (Exception e) {
												e.printStackTrace();
												// An unparsable reply marks the whole batch as
												// failed.
												list_failed.addAll(list_delete);
												list_delete.clear();
											} finally {
												// A cancelled batch reports nothing and does not
												// start the next one.
												if (onMediaDelListener != null && !isCancel) {
													onMediaDelListener.onDelSuccess(list_delete);
													doNextDeleteTask(onMediaDelListener.taskDeleteList);

													if (list_failed.size() > 0) {
														onMediaDelListener.onDelFailed(list_failed, new Throwable("server return failed"), 0, "server return failed");
													}
												}
											}
										}

										@Override
										public void onFailure(Throwable e) {
											if (onMediaDelListener != null && !isCancel) {
												onMediaDelListener.delFinishCount += list_delete.size();
												onMediaDelListener.onDelFailed(list_delete, e, -1, e.toString());
												onMediaDelListener.onDelProgress(onMediaDelListener.delFinishCount, onMediaDelListener.delTotalCount);
											}
											// Outside the cancel check, so the next batch starts
											// even after this one was cancelled.
											doNextDeleteTask(onMediaDelListener.taskDeleteList);

										}
									});
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}


	}

}
