/*
 * Background uploader that takes a list of file tasks from each start intent and appends them to a
 * shared queue. When no upload token is held yet, it asks the presenter for one; fetchText stores
 * the token and calls start. start launches at most one worker thread. The worker pops tasks one
 * at a time, starts each upload, and blocks on lock until that upload's callback deletes the local
 * file and notifies it. When the queue is empty, the worker clears uploading and stops the
 * service. taskQueue and uploading are guarded by lock.
 */
package com.dorsario.client.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dorsario.client.android.api.ApiManager;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.TaskInfo;
import com.dorsario.client.android.enums.FileBusinessType;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseFrameService;
import com.dorsario.client.android.util.FileUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

public class FileUploadService extends BaseFrameService<MainPresenter,MainModel> implements
        MainContract.TextResultView {
    /**
     * Result of presenter.loadUploadToken. Code 0 stores the token and starts uploading. Any other
     * code only logs, so queued tasks wait for a later start command.
     */
    @Override
    public void fetchText(ApiResponse<String> response) {
        if(response.getCode()==0){
            this.uploadToken = response.getObject();
            start();
        }else{
            logWarning("error msg:"+response.getMessage());
        }
    }


    private final String TAG = "FileUploadService";

    /**
     * Session token, re-read from preferences on every start command and passed to the token
     * request.
     */
    String token;
    /**
     * Null until fetchText succeeds. After that, start commands skip the request and call start
     * directly.
     */
    String uploadToken;
    /**
     * FIFO queue: appended in onStartCommand and popped by the worker, both under lock.
     */
    LinkedList<TaskInfo> taskQueue = new LinkedList<TaskInfo>();
    Context mContext;
    /**
     * Guards taskQueue and uploading. It is also the monitor the worker waits on while an upload
     * is in flight.
     */
    Object lock = new Object();
    private PreferenceHelper preferences;

    private void logWarning(String msg){
        Log.w(TAG,"######"+msg);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * True from the moment start launches a worker until that worker finds the queue empty, so
     * only one worker runs at a time.
     */
    boolean uploading = false;

    @Override
    public void onCreate() {
        // super.onCreate runs first so the base class has created and attached presenter and model
        // before any start command uses them.
        super.onCreate();
        mContext = this;
        preferences = PreferenceHelper.getInstance(mContext);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Expects a LinkedList of TaskInfo under "tasks". A null extra makes addAll throw.
        LinkedList<TaskInfo> taskInfos = (LinkedList<TaskInfo>) intent.getSerializableExtra("tasks");
        FileBusinessType fileBusinessType = (FileBusinessType) intent.getSerializableExtra("type");
        // Appending under lock keeps it from interleaving with the worker's pop.
        synchronized (lock) {
            taskQueue.addAll(taskInfos);
        }
        token = preferences.getString("token");

        if(taskQueue.size()>0){
            // The token arrives asynchronously, so uploading begins in fetchText. A second command
            // arriving before that result also sees null and sends another request.
            if (uploadToken == null) {
                presenter.loadUploadToken(token, fileBusinessType);
            } else {
                // If a worker is already running, start returns at once, and the running worker
                // reaches the new tasks on its next loop check.
                start();
            }
        }
        // If the process is killed, the system restarts the service and redelivers the intent, so
        // the tasks are queued again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void removeFinishedTask(String originalPath) {
        // Deletes the local source file; this runs after every callback, failed uploads included.
        FileUtils.deleteFile(originalPath);
    }

    // 逐个上传队列中的文件，每次等待上传回调后再继续
    private void uploadTasks() {
        // Each pass handles one task. The lock is held from the empty check through the wait, and
        // wait releases it while the upload runs.
        while (true) {
            synchronized (lock) {
                if (taskQueue.size() == 0) {
                    // Cleared inside the same locked block that found the queue empty. A later
                    // start then sees false and launches a fresh worker instead of relying on this
                    // one.
                    uploading = false;
                    break;
                }
                TaskInfo task = taskQueue.pop();
                final String originalPath = task.getOriginalPath();
                final String destName = task.getDestName();
                try {
                    // Upload arguments are the local path, the remote key and uploadToken; the
                    // final null is passed for the options argument.
                    ApiManager.getInstance().getUploadManager().put(originalPath, destName, uploadToken,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String orignalKey, ResponseInfo info,
                                                     JSONObject response) {
                                    if (info.isOK()) {
                                        try {
                                            String realname = response.getString("key");
                                            // The server's returned key is compared with the
                                            // requested name; a mismatch is only logged.
                                            if (!realname.equals(destName)) {
                                                logWarning("upload error,name mismatch,"+originalPath);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        logWarning("upload fail,"+originalPath);
                                    }
                                    removeFinishedTask(originalPath);
                                    // A callback on another thread must first take lock, which the
                                    // worker holds until wait releases it. So this notify cannot
                                    // come before the worker's wait.
                                    synchronized (lock) {
                                        lock.notify();
                                    }

                                }

                            }, null);
                    // Blocks until the upload callback notifies, which keeps uploads strictly one
                    // after another.
                    lock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Called from the worker thread once the queue is empty; the base onDestroy then detaches
        // the presenter.
        stopSelf();
    }


    /**
     * Requires uploadToken. Starts a worker thread unless one is already running.
     */
    public void start() {
        if(uploadToken==null){
            logWarning("start file upload failed,uploadToken must not be null");
            return;
        }
        // The check and the set happen under one lock, so two concurrent calls launch only one
        // worker.
        synchronized (lock) {
            if (uploading) {
                return;
            }
            uploading = true;
        }
        // A separate thread is needed because uploadTasks blocks in wait for every file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadTasks();
            }
        }).start();
    }


}
