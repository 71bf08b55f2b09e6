/*
 * Checks and requests runtime permissions grouped by numeric action id through RxPermissions, and
 * reports results to a PermissionCallback. requestPermissions first runs checkPermissions, which
 * may toast a reason. If everything needed is already granted, the callback fires at once.
 * Otherwise the permission set for that id is requested and the result goes to
 * handlePermissionResult. Known ids are 0 for camera plus storage, 1, 3 and 4 for storage, 19 for
 * location, and 22 for location plus phone state below API 29.
 */
package com.dorsario.client.android.util;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.util.Log;

public class PermissionManager {

  private Activity activity;
  com.tbruyelle.rxpermissions.RxPermissions rxPermissions;
  private PermissionCallback callback;

  private void logWarning(String message) {
      Log.w("PermissionManager", message);
  }

  public PermissionManager(Activity activity, PermissionCallback callback) {
      this.activity = activity;
      this.rxPermissions = new com.tbruyelle.rxpermissions.RxPermissions(activity);
      this.callback = callback;
  }

  /**
   * Returns true only when every permission the action needs is granted, and false for any other
   * id. When toast is true and something is missing, a message shows for 4000 ms explaining why,
   * except for id 22, which shows none.
   */
  public boolean checkPermissions(final int actionId, boolean toast) {
      // All six states are read up front, whichever action is asked for.
      boolean cameraPermission = rxPermissions.isGranted(Manifest.permission.CAMERA);
      boolean readStoragePermission =
              rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
      boolean writeStoragePermission =
              rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      boolean coarseLocationPermission =
              rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
      boolean fineLocationPermission =
              rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
      boolean readPhoneStatePermission =
              rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE);

      if (actionId == 0) {
          // camera and storage
          if (cameraPermission && readStoragePermission && writeStoragePermission) {
              return true;
          }

          if (toast) {
              ToastUtil
                      .show(activity, "需要使用摄像头拍照，并存储到\n本地文件系统中，请授予必要权限", 4000);
          }
      } else if (actionId == 1 ||
              actionId == 3 ||
              actionId == 4) {
          // storage only
          if (readStoragePermission && writeStoragePermission) {
              return true;
          }

          if (toast) {
              ToastUtil.show(activity, "需要访问本地文件系统中，请授予必要权限", 4000);
          }
      } else if (actionId == 19) {
          // location
          if (coarseLocationPermission && fineLocationPermission) {
              return true;
          }

          if (toast) {
              ToastUtil.show(activity, "需要访问位置服务，请授予必要权限", 4000);
          }
      } else if (actionId == 22) {
          // READ_PHONE_STATE is not needed from API level 29 on
          if (Build.VERSION.SDK_INT >= 29) {
              if (coarseLocationPermission && fineLocationPermission) {
                  return true;
              }
          } else {
              if (coarseLocationPermission && fineLocationPermission && readPhoneStatePermission) {
                  return true;
              }
          }
      }

      return false;
  }

  /**
   * When checkPermissions already passes, the callback runs synchronously inside this call.
   * Otherwise the permission list for the id is built and requested.
   */
  public void requestPermissions(final int actionId) {
      boolean present = checkPermissions(actionId, true);
      if (present) {
          callback.onPermissionGranted(actionId);
      } else {
          String[] permissions = new String[] {};

          if (actionId == 0) {
              permissions = new String[]{Manifest.permission.CAMERA,
                      Manifest.permission.WRITE_EXTERNAL_STORAGE,
                      Manifest.permission.READ_EXTERNAL_STORAGE};
          } else if (actionId == 1 ||
                  actionId == 3 ||
                  actionId == 4) {
              permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                      Manifest.permission.READ_EXTERNAL_STORAGE};
          } else if (actionId == 19) {
              permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                      Manifest.permission.ACCESS_FINE_LOCATION};
          } else if (actionId == 22) {
              // READ_PHONE_STATE is not requested from API level 29 on
              if (Build.VERSION.SDK_INT >= 29) {
                  permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                          Manifest.permission.ACCESS_FINE_LOCATION};
              } else {
                  permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
                          Manifest.permission.ACCESS_COARSE_LOCATION,
                          Manifest.permission.ACCESS_FINE_LOCATION};
              }
          } else {
              logWarning("unsupported action");
          }

          // The result arrives asynchronously, after this method returns; RxPermissions emits true
          // only if every requested permission was granted.
          rxPermissions
                  .request(permissions)
                  .subscribe((rx.functions.Action1<Boolean>) (Boolean granted) -> {
                      handlePermissionResult(actionId, granted);
                  });
      }
  }

  /**
   * A single refusal in the requested set gives false and so onPermissionDenied.
   */
  private void handlePermissionResult(int actionId, Boolean granted) {
      if (granted) {
          callback.onPermissionGranted(actionId);
      } else {
          logWarning("still not authorized");
          callback.onPermissionDenied(actionId);
      }
  }
}
