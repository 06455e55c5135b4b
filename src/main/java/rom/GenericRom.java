package rom;

// A device without a store of its maker: the rate link opens Google Play.
public class GenericRom extends BaseRom {
    /**
     * Base for the other ROMs, which set their own romName and may change the package.
     */
    public GenericRom() {
        romName = "android";
    }

    @Override
    public String getTargetPackage() {
        return "com.android.vending";
    }
}
