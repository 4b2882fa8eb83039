/*
 * Hosts a ZBarView scanner and returns the first code it reads to the calling activity. onStart
 * opens the camera and starts scanning, onStop closes the camera, and onDestroy releases the view.
 * On success the text goes back in a result bundle under RESULT_STRING, with RESULT_TYPE set to
 * RESULT_SUCCESS and the result code RESULT_OK, and the activity finishes. A beep player is
 * prepared in onResume only when the ringer is in normal mode and plays only if it was prepared.
 */
package com.belberio.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.ccsc.belberio.R;
import com.belberio.SystemBarTintManager;

import java.io.IOException;

/**
 * 扫一扫界面
 */
public class Activity_scan extends BaseActivity
        implements QRCodeView.Delegate
{

    /**
     * MediaPlayer.setVolume takes values from 0 to 1, so this plays the beep at full stream
     * volume.
     */
    private static final float BEEP_VOLUME = 1.0f;//扫描成功提示音的音量
    private static final long VIBRATE_DURATION = 200L;//扫码成功振动的时长

    private ZBarView mQRCodeView;

    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on every onResume from the current ringer mode.
     */
    private boolean playBeep;
    private boolean vibrate;

    /**
     * Bundle keys and values the caller reads from the result intent.
     */
    public static final int RESULT_FAILED = 2; // 失败
    public static final int RESULT_SUCCESS = 4; // 成功
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";

    /**
     * 声音播放完毕监听
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
    {
        public void onCompletion(MediaPlayer mediaPlayer)
        {
            // Rewinds after each play so the next start plays the whole beep again.
            mediaPlayer.seekTo(0);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        titleBarColor();
        setContentView(R.layout.activity_scan);
        initView();
    }

    /**
     * 初始化扫描控件
     */
    private void initView()
    {
        setTitle("扫一扫");
        mQRCodeView = (ZBarView) findViewById(R.id.zbarview);
        // The view reports decoded codes and camera errors back to this activity through the
        // Delegate methods.
        mQRCodeView.setDelegate(this);
    }

    //顶部标题颜色
    private void titleBarColor()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.top_bg_color);
        }
    }

    private void setTranslucentStatus(boolean on)
    {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on)
        {
            winParams.flags |= bits;
        } else
        {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 扫描成功的回调
     */
    @Override
    public void onScanQRCodeSuccess(String result)
    {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putInt(RESULT_TYPE, RESULT_SUCCESS);
        b.putString(RESULT_STRING, result);
        intent.putExtras(b);
        // RESULT_OK together with the bundle is what the caller receives once finish takes effect.
        setResult(RESULT_OK, intent);
        finish();
        playBeepSoundAndVibrate();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate modes turn the beep off.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
        {
            playBeep = false;
        }
        // Only builds the player if none exists, so later resumes reuse the prepared one.
        initBeepSound();
        vibrate = true;
    }

    /**
     * 配置一下声音
     */
    private void initBeepSound()
    {
        if (playBeep && mediaPlayer == null)
        {
            // Routes the hardware volume keys to the music stream, which the beep also plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try
            {
                // The raw resource is read through its file descriptor offset and length, and the
                // descriptor is closed once the data source is set.
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(Activity_scan.BEEP_VOLUME, Activity_scan.BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e)
            {
                // On failure the player is dropped, and playBeepSoundAndVibrate then skips the
                // sound.
                mediaPlayer = null;
            }
        }
    }

    /**
     * 打开相机的错误回调
     */
    @Override
    public void onScanQRCodeOpenCameraError()
    {

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Camera, scan frame and scanning start together each time the screen becomes visible.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop()
    {
        // The camera is released before super.onStop, so it is not held while the screen is
        // hidden.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    /**
     * 扫完二维码给个响声，用于提示
     */
    private void playBeepSoundAndVibrate()
    {
        // Needs both the ringer check and a prepared player; if either is missing, the scan
        // succeeds silently.
        if (playBeep && mediaPlayer != null)
        {
            mediaPlayer.start();
        }
    }
}
