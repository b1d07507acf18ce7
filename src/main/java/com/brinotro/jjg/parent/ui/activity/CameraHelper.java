/*
 * Looks up the device's cameras once per construction and records, for slot 0 (rear) and slot 1
 * (front), the hardware camera ID and the sensor orientation. It then uses those slots to open a
 * camera and to compute rotation angles. The constructor decides front support from the SDK level
 * and then calls initCameras, which may narrow that decision further. openCamera,
 * getDisplayRotation and getCameraOrientation all read the static arrays that initCameras fills,
 * so an instance must be built before any of them is used. openCamera also refreshes the static
 * flash and autofocus flags from the parameters of the camera it has just opened.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;

import com.brinotro.jjg.parent.util.DeviceUtil;
import com.brinotro.jjg.parent.util.ErrorReporter;
import com.brinotro.jjg.parent.util.LogUtil;

import java.util.List;

/**
 * 照相机帮助类
 * 相机类型：1 为前置摄像头，0 为后置摄像头
 */
final class CameraHelper {

    /**
     * 存储了每个手机支持的camera的ID
     */
    private static int[] cameraIds;

    /**
     * 存储了每个camera的角度
     */
    private static int[] cameraOrientations;

    /**
     * 照相机的总数
     */
    private int cameraCount;

    /**
     * 是否支持前置摄像头
     */
    private boolean frontCameraSupported;

    /**
     * 是否支持自动聚焦
     */
    private static boolean autoFocusSupported = false;

    /**
     * 是否支持闪光灯
     */
    private static boolean flashSupported = false;

    /**
     * Only SDK levels above 9 are treated as possibly having a front camera; initCameras then
     * confirms this against the real camera count.
     */
    public CameraHelper() {
        frontCameraSupported = DeviceUtil.getSdkVersion() > 9;
        initCameras();
    }



    /**
     * 获得指定cameraId的camera的角度
     * @param cameraId 0 为后置摄像头，1 为前置摄像头
     * @return the value of orientation
     */
    public static int getCameraOrientation(int cameraId){
        // There is no range check here: cameraId must be 0 or 1, and the array must already have
        // been filled by a constructor.
        return cameraOrientations[cameraId];
    }

    /**
     * 获得当前手机是否支持拍摄时front-facing camera
     */
    public final boolean isFrontCameraSupported() {
        return frontCameraSupported;
    }
    /**
     * 获得显示时，当前选择的camera应该调整多少角度才能正确显示内容
     * @param cameraID 1 为前置摄像头，0 为后置摄像头
     * @param curOri 当前的屏幕角度
     */
    public final int getDisplayRotation(int cameraID, int curOri){
        // Only slots 0 and 1 exist; any other value is rejected below.
        if((cameraID == 1) ||(cameraID == 0))
        {
            //这里需要区分拍摄时front-facing的camera涉及到的旋转方向算法
            LogUtil.logDebug("CameraOri: "+ cameraOrientations[cameraID]+ " curOri: " + curOri);
            // For the front camera on a device with more than one camera, the screen angle is
            // subtracted from the sensor angle. For example, 270 with curOri 90 gives (270 - 90 +
            // 360) % 360 = 180; the +360 keeps the result non-negative.
            if(cameraCount > 1 && cameraID == 1)
            {
                return (cameraOrientations[cameraID] -  curOri + 360) % 360;
            }else{
                // This covers the rear camera, or either slot on a single-camera device, where the
                // two angles are added: 90 + 90 gives 180.
                return (cameraOrientations[cameraID] + curOri)%360; //兼容老手机，以及后置摄像头
            }
        }
        else
        {
            throw new IllegalArgumentException(
            "Invalid camera type");
        }
    }
    /**
     * Open a camera when mobile support.
     * @param cameraType 相机类型，可以是 1（前置）或者 0（后置）之一
     * @param curOri 当前的屏幕角度
     */
    public final Camera openCamera(int cameraType, int curOri) {
        Camera camera = null;
        // This is also false when initCameras found a camera count other than two. Camera.open()
        // without an ID opens the first back-facing camera.
        if(frontCameraSupported == false) //如果不支持前置摄像头
        {//直接使用默认方式打开，因为这个将打开一个后置摄像头
            camera = Camera.open();
		} else
		{
		    if((cameraType == 1) || (cameraType == 0))
		    {
		        // cameraIds maps the slot to the hardware ID that initCameras found for it.
		        camera = Camera.open(cameraIds[cameraType]);
		    }
		    else
		    {
		        throw new IllegalArgumentException(
		            "Invalid camera type");
		    }
		}
        // Camera.open() with no ID returns null when the device has no back-facing camera; the
        // setup below is then skipped and null is returned.
        if (camera != null) {
            int orientation = 0;
            if(frontCameraSupported){
                if(cameraType == 1){
                    // Front preview angle: the sum is reduced mod 360 and subtracted from 360.
                    // With orientation 270 and curOri 0 this gives (360 - 270) % 360 = 90, and the
                    // outer % 360 turns a zero sum into 0 rather than 360.
                    orientation = (360 - (cameraOrientations[1] + curOri)%360) % 360;
                } else if(cameraType == 0){
                    // Rear preview angle: orientation 90 with curOri 90 gives (90 - 90 + 360) %
                    // 360 = 0.
                    orientation = (cameraOrientations[0] - curOri + 360) % 360 ;
                }
            }else{
                // Without front support the screen angle is ignored and the rear sensor angle is
                // used unchanged.
                orientation = cameraOrientations[0];
            }
            LogUtil.logDebug("camera setdiaplayorientation " + String.valueOf(orientation));
            camera.setDisplayOrientation(orientation);
            Parameters params = camera.getParameters();
            List<String> flashModes = params.getSupportedFlashModes();
            // Flash counts as supported only if both the off and on modes are listed; a null list
            // means there is no flash control.
            if (flashModes != null && flashModes.contains(Parameters.FLASH_MODE_OFF) && flashModes.contains(Parameters.FLASH_MODE_ON)) { //判断是否支持闪光灯
                flashSupported = true;
            } else {
                flashSupported = false;
            }

            // These flags are static, so for every caller they describe the most recently opened
            // camera.
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Parameters.FOCUS_MODE_AUTO)) {//判断是否支持自动聚焦
                autoFocusSupported = true;
            } else {
                autoFocusSupported = false;
            }
        }
        return camera;
    }

    /**
     * 返回是否支持闪光灯
     */
    public static boolean isFlashSupported() {
        return flashSupported;
    }

    /**
     * 返回是否支持聚焦
     */
    public static boolean isAutoFocusSupported() {
        return autoFocusSupported;
    }

    /**
     * 初始化相机信息
     */
    private void initCameras() {
        if (frontCameraSupported) {
            LogUtil.logDebug("initCameras, front supported");
            try {
                cameraCount = Camera.getNumberOfCameras();

                // When no cameras are reported, front support is dropped and the arrays are not
                // allocated.
                if (cameraCount <= 0) {
                    frontCameraSupported = false;
                } else {
                    // Front support is kept only for exactly two cameras; one camera, or three or
                    // more, turns it off.
                    frontCameraSupported = (cameraCount == 2);
                                        
                    {
                        
                        // A single camera still gets two slots, so that index 0 and index 1 both
                        // resolve to it.
                        cameraIds = new int[(cameraCount == 1) ? 2 : cameraCount];
                        cameraOrientations = new int[(cameraCount == 1) ? 2 : cameraCount];
                    }
                    

                    // More than two cameras is reported but still traversed; a later camera with
                    // the same facing overwrites an earlier one in its slot.
                    if (cameraCount > 2) {
                        ErrorReporter.report("[UM_ERROR]: ",
                            "This device has 3 more cameras!");
                    }

                    LogUtil.logDebug("Traversing all cameras...");
                    for (int id = 0; id < cameraCount; id++) {
                        CameraInfo info = new CameraInfo();
                        Camera.getCameraInfo(id, info);
                        int facing = info.facing;
                        int orientation = info.orientation;
                        StringBuilder sb = new StringBuilder();
                        sb.append("====Camera id ");
                        sb.append(id);
                        sb.append(", facing = ");
                        sb.append(facing);
                        sb.append(", orientation = ");
                        sb.append(orientation);
                        LogUtil.logDebug(sb.toString());

                        if (facing == CameraInfo.CAMERA_FACING_BACK) {
                            //Set camera id and orientation for rear one
                            cameraIds[0] = id;
                            cameraOrientations[0] = orientation;
                            // With one camera, both slots are filled from it, whichever way it
                            // faces.
                            if(cameraCount == 1){
                                cameraIds[1] = id;
                                cameraOrientations[1] = orientation;
                            }
                        } else if (facing == CameraInfo.CAMERA_FACING_FRONT) {
                                //Set camera id and orientation for front one.
                                cameraIds[1] = id;
                                cameraOrientations[1] = orientation;
                            if(cameraCount == 1)
                            {
                                cameraIds[0] = id;
                                cameraOrientations[0] = orientation;
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException ex) {
                // Failures while querying camera info are only printed, and the constructor still
                // returns.
                ex.printStackTrace();
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
        } else {
            // On old SDKs one camera is assumed, with ID 0 and a fixed 90 degree orientation in
            // both slots, so openCamera always sets 90.
            cameraCount = 1;
            cameraIds = new int[2];
            cameraOrientations = new int[2];
            cameraIds[0] = 0;
            cameraOrientations[0] = 90;
            cameraIds[1] = 0;
            cameraOrientations[1] = 90;
        }
    }
}
