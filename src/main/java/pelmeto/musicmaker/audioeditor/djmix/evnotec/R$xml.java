package pelmeto.musicmaker.audioeditor.djmix.evnotec;

public final class R$xml {
  public static final int backup_rules = 2132082688;

  public static final int data_extraction_rules = 2132082690;

  public static final int firebase_config_defaults = 2132082691;

  public static final int music_file_path = 2132082693;

  public static final int network_security_config = 2132082694;

  private R$xml() {}
}
