package rom;

// Huawei's EMUI: AppGallery.
public final class EmuiRom extends GenericRom {
    public EmuiRom() {
        romName = "emui";
    }

    /**
     * Returns this package no matter what the device settings are.
     */
    @Override
    public String getTargetPackage() {
        return "com.huawei.appmarket";
    }
}
