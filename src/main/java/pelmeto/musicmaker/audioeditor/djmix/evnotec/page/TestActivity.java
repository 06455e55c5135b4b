/*
 * loadData plays a half-second 1600 Hz sine tone: 16 kHz, mono, 16-bit PCM, through a static
 * AudioTrack. The view hooks are empty.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.BaseViewModel;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class TestActivity extends BaseActivity<BaseViewModel> {

  @Override
  public final void loadData() {
    int sampleRate = 16000; // 采样率
    int channelCount = 1;   // 单声道
    int pcmFormat = AudioFormat.ENCODING_PCM_16BIT; // PCM 格式
    float duration = 500; // 播放时长（毫秒）
    int bitsPerSample = 16;

    // 0.5 s × 16000 Hz × 1 channel × 2 bytes gives 16000.
    int dataSize = (int) ((duration / 1000) * sampleRate * channelCount * (bitsPerSample / 8));


    int freq = 1600;

    // 生成正弦波数据，振幅约为满量程的 30%
    short[] sampleData = new short[dataSize];
    for (int i = 0; i < sampleData.length; i++) {
      // The phase advances 2π·1600/16000 = π/5 per sample, giving 10 samples per cycle; 9830 out
      // of 32767 sets the amplitude.
      sampleData[i] = (short) (Math.sin(i * 2 * Math.PI * freq / sampleRate) * 9830);
    }

    // In static mode the whole buffer must be written before play, so the write comes before the
    // play call.
    AudioTrack audioTrack = new AudioTrack(
            AudioManager.STREAM_MUSIC,
            sampleRate,
            (channelCount == 1) ? android.media.AudioFormat.CHANNEL_OUT_MONO : android.media.AudioFormat.CHANNEL_OUT_STEREO,
            pcmFormat,
            dataSize,
            AudioTrack.MODE_STATIC
    );

    audioTrack.write(sampleData, 0, sampleData.length);
    audioTrack.play();
  }

  @Override
  public final int getLayoutResId() {
    return R.layout.activity_test;
  }

  @Override
  public final void initView(Bundle savedInstanceState) {

  }

  @Override
  public final void onPostCreateView() {

  }


}
