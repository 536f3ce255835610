/*
 * Opens a camera screen for taking photos or recording video and hands each result to other
 * screens through the default EventBus. newInstance first requests camera, storage and audio
 * permissions and starts the activity only when they are granted, otherwise it shows a settings
 * dialog. onCreate reads the mode and duration, registers with AppManager and configures
 * cameraView. A photo is inserted into MediaStore, resolved to a file path and posted as a
 * TakePhotoEvent; a video is media-scanned first and then its info is posted. Either result closes
 * the screen, while resume, pause and destroy are forwarded to cameraView and AppManager.
 */
package cn.beldarix.playshadow.module.vod

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity

import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.bean.TakePhotoEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.SingleMediaScanner
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.playshadow.R

import com.cjt2325.cameralibrary.listener.ClickListener
import com.cjt2325.cameralibrary.listener.JCameraListener

import java.io.File

import kotlinx.android.synthetic.main.activity_vod_camera.*

import org.greenrobot.eventbus.EventBus

class VodCameraActivity : AppCompatActivity() {
    companion object {
        /**
         * The default type and duration match the fallbacks onCreate uses when an extra is
         * missing.
         */
        fun newInstance(mContext: BaseActivity, type: Int=259, duration: Int=10000) {
            StringUtil.requestPermissions(mContext, object: BasePermission{
                override fun grantPermission(name: String) {
                    mContext.startActivity(Intent(mContext, VodCameraActivity::class.java)
                            .putExtra("type", type)
                            .putExtra("duration", duration))
                }

                // Both denial callbacks show the same dialog pointing the user to the app's
                // permission settings.
                override fun deniedAskPermission(name: String) {
                    val mes = "需要访问 \"文件存储以及相机、录音权限\""
                    mContext.showPermissionDialog(mes+", 请到 \"应用信息 -> 权限\" 中设置！")
                }

                override fun deniedNoAskPermission(name: String) {
                    val mes = "需要访问 \"文件存储以及相机、录音权限\""
                    mContext.showPermissionDialog(mes+", 请到 \"应用信息 -> 权限\" 中设置！")
                }

            }, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO)
        }
    }

    private lateinit var mContext: Context
    private var type= 259
    private var duration= 10000

    override fun onDestroy() {
        AppManager.clearCurrentActivity(this)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext=this
        type=intent.getIntExtra("type",259)
        duration=intent.getIntExtra("duration", 10000)
        // One extra second is added before the limit is passed to the camera, so the default 10000
        // becomes 11000.
        duration+=1000
        AppManager.addActivity(this)
        setContentView(R.layout.activity_vod_camera)
        // Recorded videos are saved under DCIM/CAMERA on external storage, which is why
        // WRITE_EXTERNAL_STORAGE is requested.
        cameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().absolutePath + File.separator+ Environment.DIRECTORY_DCIM + "/CAMERA")
        cameraView.setMediaQuality(2000000)
        cameraView.setDuration(duration)
        // Each of 257, 258 and 259 passes the same value to setFeatures with a matching tip; any
        // other type leaves the camera's own defaults.
        when(type)
        {   257->
        {   cameraView.setFeatures(257)
            cameraView.setTip("轻触拍照")
        }
            258->
            {   cameraView.setFeatures(258)
                cameraView.setTip("长按摄像")
            }
            259->        {   cameraView.setFeatures(259)
                cameraView.setTip("轻触拍照，长按摄像")
            }
        }
        cameraView.setJCameraLisenter(object : JCameraListener {
            override fun captureSuccess(bitmap: Bitmap?) {
                LogUtil.show("============拍照","camera")
                if (bitmap != null) {
                    // insertImage returns null on failure; then nothing is posted and the screen
                    // stays open.
                    var path=MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, "image" , "image_file");
                    if (path != null)
                    {
                        val selectedImage = Uri.parse(path);
                        path=AppUtil.getRealFilePath(mContext, selectedImage);
                        LogUtil.show("============" + path,"camera");
                        val ev =TakePhotoEvent()
                        ev.path=path
                        EventBus.getDefault().post(ev)
                        finish()
                    }

                }
            }
            override fun recordSuccess(url: String?, firstFrame: Bitmap?) {
                if (url != null) {
                    val f=File(url)
                    // Video info is read only after the scan callback, so the posted object
                    // describes the indexed file; a null url posts nothing.
                    SingleMediaScanner(mContext,f, SingleMediaScanner.ScanListener {
                        var vod=AppUtil.getVideoInfo(this@VodCameraActivity,url)
                        LogUtil.show("============" + vod.thumbPath + "====" + vod.path + "=====" + vod.duration,"camera");
                        EventBus.getDefault().post(vod)
                        finish()
                    })
                }
            }
        })
        cameraView.setLeftClickListener(object :
            ClickListener {
            // The left button closes the screen without posting any result.
            override fun onClick() {
                LogUtil.show("============左边按钮" ,"camera");
                finish()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Full screen is reapplied on every start, not only on creation.
        AppUtil.setFullScreen(this)
    }
    override fun onResume() {
        super.onResume()
        cameraView.onResume()
    }
    override fun onPause() {
        super.onPause()
        cameraView.onPause()
    }
}
