/*
 * Once the preview surface exists, opens the camera and lets a CaptureActivityHandler run
 * decoding, with EAN-13, Code 128 and Code 39 added to the formats in onResume. hasSurface links
 * the two paths: onResume opens the camera at once if the surface is still there, otherwise
 * surfaceCreated does it. onPause quits the handler and closes the camera, and onDestroy stops the
 * timer and releases the beep player.
 */
package com.fenvolin.rekber.act;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.fenvolin.rekber.R;
import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.camera.CameraManager;
import com.fenvolin.youshop.decoding.CaptureActivityHandler;
import com.fenvolin.youshop.decoding.InactivityTimer;
import com.fenvolin.youshop.widget.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * Scans a barcode with the camera and returns its text to the caller
 * as the "barcode" result extra.
 */

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private CaptureActivityHandler handler;
    private ViewfinderView viewfinder;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume reads it to choose its path.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;

    private void initCamera(SurfaceHolder surfaceHolder) {
        // On any open failure the method returns before creating a handler, so no decoding starts.
        try {
            CameraManager.get().open(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }

        // onPause nulls the handler, so each resume builds a fresh one here.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    private void initBeepSound() {
        // Runs only when beeping is allowed and no player exists yet. If loading the sound fails,
        // the player goes back to null and playBeepSoundAndVibrate skips the sound.
        if (playBeep && mediaPlayer == null) {
            // Lets the volume keys change the stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength());
                file.close();
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play, so the next start plays the whole beep.
            mediaPlayer.seekTo(0);
        }
    };

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }

        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    public ViewfinderView getViewfinder() {
        return viewfinder;
    }

    /**
     * Records activity on the timer, shows the decoded frame and gives feedback before returning
     * the text and finishing.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        viewfinder.setResultBitmap(barcode);
        playBeepSoundAndVibrate();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("barcode", rawResult.getText());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinder.clearResultBitmap();
    }

    // Initialize these once for the entire activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_qr_code);

        CameraManager.init(getApplication());
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewfinder = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // Without a surface yet, this activity waits for surfaceCreated. The push-buffers type
            // is what camera previews on older Android versions require.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats.add(BarcodeFormat.EAN_13);
        decodeFormats.add(BarcodeFormat.CODE_128);
        decodeFormats.add(BarcodeFormat.CODE_39);
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Stops the handler before the camera is closed below.
            handler.quit();
            handler = null;
        }
        CameraManager.get().close();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
