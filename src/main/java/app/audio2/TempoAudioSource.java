/*
 * Feeds each decoded buffer through a processor chain built from AudioSettings: noise suppression,
 * fade, tempo and pitch, volume, then an optional sound-effect processor. configure must run
 * before any override below, since they all dereference chain. Duration and seek positions are
 * scaled by tempo, so callers work in playback time while the input works in source time. The
 * chain's ended flag marks end of stream during read and is cleared by getDuration, start and
 * seek, so a new pass feeds processors normally.
 */
package app.audio2;

import com.google.common.collect.ImmutableList;
import com.smp.soundtouchandroid.SoundTouch;

import java.io.IOException;
import java.nio.ByteBuffer;

import adapi.AdUnit;
import playback.AudioSettings;
import playback.ProcessingParams;
import app.soundfx.session.AudioFormat2;
import app.soundfx.session.AudioProcessor;
import app.soundfx.session.AudioProcessorChain;
import app.soundfx.session.FadeProcessor;
import app.soundfx.session.NoiseSuppressorProcessor;
import app.soundfx.session.SoundFxProcessor;
import app.soundfx.session.TempoPitchProcessor;
import app.soundfx.session.VolumeProcessor;
import app.decoder.AudioBuffer;
import app.decoder.AudioBufferPool;
import app.decoder.AudioInput;

// 带有速度/过滤处理的音频源
public final class TempoAudioSource extends AudioSource {
    public final AdUnit trackInfo;
    public final AudioSettings settings;
    public AudioProcessorChain chain;
    /**
     * Same object as source; read takes its buffer pool.
     */
    public AudioInput reader;
    public AudioFormat2 format;

    public TempoAudioSource(
            int rangeStart, int duration, AdUnit trackInfo, AudioSettings settings) {
        super(rangeStart, duration);
        this.trackInfo = trackInfo;
        this.settings = settings;
    }

    @Override
    public final String getSourceName() {
        return trackInfo.name;
    }

    @Override
    public final int getDuration() {
        AudioProcessorChain chain = this.chain;
        if (chain.ended) {
            chain.ended = false;
        }
        float tempo = settings.tempo;
        if (tempo == 1.0f) {
            return duration;
        } else {
            // 60000 at tempo 1.5 gives 40000; the int cast drops any fraction.
            return (int) (this.duration / tempo);
        }
    }

    @Override
    public void start() {
        AudioProcessorChain chain = this.chain;
        if (chain.ended) {
            chain.ended = false;
        }

        int i = 0;
        // Calls onStart on each processor in chain order.
        while (i < chain.pendingOutputs.size()) {
            AudioProcessor audioProcessor =
                    (AudioProcessor) chain.pendingOutputs.get(i);
            audioProcessor.onStart();
            i++;
        }
    }

    @Override
    public AudioBuffer read() throws IOException {
        AudioBuffer audioBuffer = source.read();

        if (!chain.pendingOutputs.isEmpty()) {
             ByteBuffer byteBuffer = audioBuffer.data;
             int remaining = byteBuffer.remaining();
             if (remaining > 0) {
                 // Type 3 marks the chain ended before this buffer is fed, so its processors get
                 // end-of-stream with it.
                 boolean isEof = audioBuffer.type == 3;
              if(isEof){
                  if (!chain.ended) {
                      chain.ended = true;
                  }
              }
                ByteBuffer feed = byteBuffer;
                AudioProcessorChain chain = this.chain;
                AudioBufferPool audioBufferPool = reader.getBufferPool();

                if (!chain.pendingOutputs.isEmpty()) { 
                    chain.output = feed;
                 
                    // Each processor consumes the previous one's output, so chain.output ends as
                    // the last stage's result.
                    for (int i = 0; i < chain.pendingOutputs.size(); i++) {
 
                       AudioProcessor audioProcessor2 =
                                (AudioProcessor) chain.pendingOutputs.get(i);
                        audioProcessor2.queueInput(chain.output,audioBufferPool);
                        chain.output = audioProcessor2.getOutput();
                        if(chain.ended){
                            audioProcessor2.queueEndOfStream();
                        }
                      
                    }
           
                }

                AudioBuffer audioBuffer3 = audioBuffer;                
                boolean isPendingEmpty =!!chain.pendingOutputs.isEmpty();
                // The list is non-empty here, so output is the chain's final result.
                audioBuffer3.output = isPendingEmpty ? AudioProcessor.EMPTY_BUFFER : chain.output;
                 
            } else {     
                 // An empty buffer passes out as is and also marks the chain ended.
                 audioBuffer.output = byteBuffer;
                 AudioProcessorChain chain =
                        this.chain;
                if (!chain.ended) {
                    chain.ended = true;
                } 
            
            }
        } else {
            audioBuffer.output = audioBuffer.data;

        }

        return audioBuffer;
    }

    @Override
    public final void reset() {
        super.reset();
        // Resets the processor chain after the input.
        chain.reset();
    }

    @Override
    public final void seek(long j) throws IOException {
        AudioProcessorChain chain = this.chain;
        if (chain.ended) {
            chain.ended = false;
        }
        float f = settings.tempo;
        if (f == 1.0f) {
            super.seek(j);
        } else {
            // Seeking to 10000 at tempo 1.5 asks the input for 15000.
            super.seek((long) (j * f));
        }
    }

    @Override
    public final void setSource(AudioInput audioInput) {
        this.source = audioInput;
        this.reader = audioInput;
    }

    public final void configure(
            int channelCount, int sampleRate, int encoding) {
        // AudioFormat2 takes sample rate first, unlike this method's parameters.
        format = new AudioFormat2(sampleRate, channelCount, encoding);
        // Fade fields get neutral defaults, then are overwritten from the processing params.
        FadeProcessor fadeProcessor = new FadeProcessor();
        fadeProcessor.sampleRate = 0;
        fadeProcessor.frameSize = 0;
        fadeProcessor.fadeInSeconds = 0f;
        fadeProcessor.fadeOutSeconds = 0f;
        fadeProcessor.gainSlope = 1f;
        fadeProcessor.gainOffset = 0f;
        fadeProcessor.gainScale = 1f;
        fadeProcessor.gainBase = 0f;
        fadeProcessor.fadeInBytes = 0;
        fadeProcessor.fadeOutBytes = 0;
        fadeProcessor.scratch = AudioProcessor.EMPTY_BUFFER;
      AudioSettings audioSettings = this.settings;
        ProcessingParams processingParams = audioSettings.params;
        fadeProcessor.fadeInSeconds = processingParams.fadeInSeconds;
        float f = processingParams.gainOffset;
        float f2 = processingParams.gainSlope;
        fadeProcessor.gainOffset = f;
        fadeProcessor.gainSlope = f2;
        fadeProcessor.fadeOutSeconds = processingParams.fadeOutSeconds;
        float f3 = processingParams.gainBase;
        float f4 = processingParams.gainScale;
        fadeProcessor.gainBase = f3;
        fadeProcessor.gainScale = f4;

       TempoPitchProcessor tempoPitchProcessor = new TempoPitchProcessor();
        tempoPitchProcessor.tempo = 1.0f;
        tempoPitchProcessor.pitchSemitones = 0f;
        tempoPitchProcessor.output = AudioProcessor.EMPTY_BUFFER;
      float f5 = audioSettings.tempo;
        // Tempo is forwarded only when it differs from 1.0, and reaches soundTouch only when that
        // exists.
        if (1.0f != f5) {
            tempoPitchProcessor.tempo = f5;
            SoundTouch soundTouch =
                    tempoPitchProcessor.soundTouch;
            if (soundTouch != null) {
                soundTouch.f(f5);
            }
        }
        float f7 = audioSettings.pitch;
        float f8 = tempoPitchProcessor.pitchSemitones;
        // pitchSemitones starts at 0, so a pitch of 0 is never forwarded.
        if (f8 != f7) {
            tempoPitchProcessor.pitchSemitones = f7;
            SoundTouch soundTouch =
                    tempoPitchProcessor.soundTouch;
            if (soundTouch != null) {
                soundTouch.e(f7);
            }
        }
        
        VolumeProcessor volumeProcessor = new VolumeProcessor();
        // Volume stage works on 2-byte samples; gains start at 1, and volume and per-channel
        // levels come from settings.
        volumeProcessor.bytesPerSample = 2;
        volumeProcessor.currentGain = 1f;
        volumeProcessor.targetGain = 1f;
        volumeProcessor.output = AudioProcessor.EMPTY_BUFFER;
        volumeProcessor.volume = audioSettings.volume;
        volumeProcessor.leftVolume = audioSettings.leftVolume;
        volumeProcessor.rightVolume = audioSettings.rightVolume;


        NoiseSuppressorProcessor noiseSuppressorProcessor =
                new NoiseSuppressorProcessor();
        noiseSuppressorProcessor.output = AudioProcessor.EMPTY_BUFFER;
        noiseSuppressorProcessor.inputFormat = AudioFormat2.NOT_SET;
         noiseSuppressorProcessor.active = audioSettings.noiseSuppression;

        // Order fixes which stage sees which output; sound effects go last only when settings
        // supply them.
        SoundFxProcessor soundFxProcessor = audioSettings.soundFx;
        if (soundFxProcessor == null) {
            ImmutableList immutableList = ImmutableList.of(
                    noiseSuppressorProcessor, fadeProcessor, tempoPitchProcessor, volumeProcessor);
            this.chain = new AudioProcessorChain(immutableList);
        } else {
            ImmutableList immutableList2 = ImmutableList.of(
                    noiseSuppressorProcessor, fadeProcessor, tempoPitchProcessor, volumeProcessor,
                    soundFxProcessor);
            this.chain = new AudioProcessorChain(immutableList2);
        }
        // Stages are configured with the source format, then flushed before the first read.
        this.chain.configure(this.format);
        this.chain.flush();

    }
}
