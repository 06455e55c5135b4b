/*
 * File extension lists, lowercase and without dots, grouped by media kind.
 */
package app.media.types;

public interface MediaFileTypes {
	String[] ALL_EXTENSIONS = {"mp3", "wav", "m4a", "flac", "aac", "mid", "midi", "mp4"};
	String[] COMMON_AUDIO_EXTENSIONS = {"mp3", "wav", "m4a", "flac", "aac"};
	String[] VIDEO_EXTENSIONS = {"mp4", "mov"};
	String[] PCM_AUDIO_EXTENSIONS = {"mp3", "wav", "flac"};
}
