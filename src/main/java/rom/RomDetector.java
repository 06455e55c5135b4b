/*
 * When the class loads, it runs getprop and loads the output into buildProps. It then picks one
 * ROM description by testing vendor-specific property keys, the ro.com.google.clientidbase value,
 * and Build.MANUFACTURER or Build.BRAND in a fixed order. The first matching branch wins, and its
 * result is stored in romInstance. Only the branch tested first parses a version, using
 * ro.build.version.emui. Manufacturer checks lowercase the value before the substring test, so any
 * letter case matches.
 */
package rom;

import android.os.Build;

import java.io.IOException;
import java.util.Properties;

public abstract class RomDetector
{
    /**
     * Keys and values keep getprop's brackets, for example the key "[ro.build.version.emui]".
     * BaseRom.hasProp and getProp add and remove those brackets.
     */
    public static final Properties buildProps;
    public static final GenericRom romInstance;
    
    static {
        buildProps = new Properties();
        try {
            final Process exec = Runtime.getRuntime().exec("getprop");
            // The process output is read to the end by load before destroy is called, so no
            // properties are lost.
            RomDetector.buildProps.load(exec.getInputStream());
            exec.destroy();
        }
        catch (IOException ex) {
            // If getprop cannot be run, class initialization fails. Every later access to
            // RomDetector then throws, and romInstance is never set.
            throw new RuntimeException("load build.prop failed", ex);
        }
        GenericRom rom;
        if (BaseRom.hasProp("ro.build.version.emui") || BaseRom.hasProp("ro.build.hw_emui_api_level") || BaseRom.hasProp("ro.confg.hw_systemversion") || Build.MANUFACTURER.toLowerCase().contains("huawei")) {
            final EmuiRom emui = new EmuiRom();
            // A device matched only by the other markers or by manufacturer still gets an EmuiRom,
            // with its version fields left at their defaults.
            if (BaseRom.hasProp("ro.build.version.emui")) {
                emui.parseVersion(BaseRom.getProp("ro.build.version.emui"));
            }
            rom = emui;
        }
        else if (BaseRom.hasProp("ro.miui.ui.version.name") || BaseRom.hasProp("ro.miui.ui.version.code") || ("android-xiaomi".equals(BaseRom.getProp("ro.com.google.clientidbase")) && BaseRom.hasProp("ro.com.google.clientidbase")) || Build.MANUFACTURER.toLowerCase().contains("xiaomi")) {
            rom = new VendorRom(10);
        }
        else if (BaseRom.hasProp("ro.build.version.opporom") || BaseRom.hasProp("ro.oppo.version") || BaseRom.hasProp("ro.oppo.theme.version") || ("android-oppo".equals(BaseRom.getProp("ro.com.google.clientidbase")) && BaseRom.hasProp("ro.com.google.clientidbase")) || (BaseRom.hasProp("ro.build.version.base_os") && BaseRom.getProp("ro.build.version.base_os") != null && BaseRom.getProp("ro.build.version.base_os").contains("OPPO")) || Build.MANUFACTURER.toLowerCase().contains("oppo")) {
            rom = new VendorRom(3);
        }
        else if (BaseRom.hasProp("ro.vivo.os.name") || BaseRom.hasProp("ro.vivo.os.version") || BaseRom.hasProp("ro.vivo.os.build.display.id") || BaseRom.hasProp("ro.vivo.board.version") || BaseRom.hasProp("ro.vivo.rom.version") || ("android-vivo".equals(BaseRom.getProp("ro.com.google.clientidbase")) && BaseRom.hasProp("ro.com.google.clientidbase")) || Build.MANUFACTURER.toLowerCase().contains("vivo")) {
            rom = new VendorRom(6);
        }
        else if (BaseRom.hasProp("ro.build.uiversion") || Build.MANUFACTURER.toLowerCase().contains("360")) {
            rom = new VendorRom(21);
        }
        else if ((BaseRom.hasProp("ro.com.google.clientidbase") && ("android-samsung".equals(BaseRom.getProp("ro.com.google.clientidbase")) || "android-samsung-ss".equals(BaseRom.getProp("ro.com.google.clientidbase")))) || Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            rom = new VendorRom(13, 0);
        }
        else if (BaseRom.hasProp("ro.flyme.published") || BaseRom.hasProp("ro.meizu.setupwizard.flyme") || (BaseRom.hasProp("ro.build.display.id") && BaseRom.getProp("ro.build.display.id") != null && BaseRom.getProp("ro.build.display.id").contains("Flyme")) || Build.MANUFACTURER.toLowerCase().contains("meizu")) {
            rom = new VendorRom(5);
        }
        else if (BaseRom.hasProp("ro.rom.version") || BaseRom.hasProp("ro.build.soft.version") || "oneplus".equals(BaseRom.getProp(Build.MANUFACTURER))) {
            rom = new VendorRom(7);
        }
        else if (BaseRom.hasProp("ro.build.nubia.rom.code") || BaseRom.hasProp("ro.build.nubia.rom.name") || ("android-zte".equals(BaseRom.getProp("ro.com.google.clientidbase")) && BaseRom.hasProp("ro.com.google.clientidbase")) || Build.MANUFACTURER.toLowerCase().contains("nubia")) {
            rom = new VendorRom(12);
        }
        else if (BaseRom.hasProp("ro.build.MiFavor_version") || ("android-zte".equals(BaseRom.getProp("ro.com.google.clientidbase")) && BaseRom.hasProp("ro.com.google.clientidbase")) || Build.MANUFACTURER.toLowerCase().contains("zte")) {
            rom = new VendorRom(20);
        }
        else if (BaseRom.hasProp("ro.gn.gnromvernumber") || BaseRom.hasProp("ro.gn.amigo.systemui.support") || ("android-gionee".equals(BaseRom.getProp("ro.com.google.clientidbase")) && BaseRom.hasProp("ro.com.google.clientidbase")) || (BaseRom.hasProp("ro.build.display.id") && BaseRom.getProp("ro.build.display.id") != null && BaseRom.getProp("ro.build.display.id").contains("amigo")) || Build.MANUFACTURER.toLowerCase().contains("gionee")) {
            rom = new VendorRom(1);
        }
        else if (BaseRom.hasProp("ro.letv.release.version") || BaseRom.hasProp("ro.letv.release.version_date") || BaseRom.hasProp("ro.product.letv_name") || BaseRom.hasProp("ro.product.letv_model") || Build.MANUFACTURER.toLowerCase().contains("letv")) {
            rom = new VendorRom(4);
        }
        else if (BaseRom.hasProp("ro.lenovo.device") || BaseRom.hasProp("ro.lenovo.platform") || BaseRom.hasProp("ro.lenovo.adb") || Build.DISPLAY.toLowerCase().contains("vibeui") || ("android-lenovo".equals(BaseRom.getProp("ro.com.google.clientidbase")) && BaseRom.hasProp("ro.com.google.clientidbase")) || Build.MANUFACTURER.toLowerCase().contains("lenovo")) {
            rom = new VendorRom(9);
        }
        else if (BaseRom.hasProp("sys.lge.lgmdm_version") || BaseRom.hasProp("ro.lge.lguiversion") || BaseRom.hasProp("ro.lge.swversion") || BaseRom.hasProp("ro.lge.swversion_short") || BaseRom.hasProp("ro.lge.factoryversion") || ("android-om-lge".equals(BaseRom.getProp("ro.com.google.clientidbase")) && BaseRom.hasProp("ro.com.google.clientidbase")) || Build.MANUFACTURER.toLowerCase().contains("lge")) {
            rom = new VendorRom(8);
        }
        else if (BaseRom.hasProp("ro.build.sense.version") || BaseRom.hasProp("htc.build.stage") || BaseRom.hasProp("ro.htc.bluetooth.sap") || ("android-htc-rev".equals(BaseRom.getProp("ro.com.google.clientidbase")) && BaseRom.hasProp("ro.com.google.clientidbase")) || Build.MANUFACTURER.toLowerCase().contains("htc")) {
            rom = new VendorRom(14, 0);
        }
        else if (BaseRom.hasProp("ro.sony.irremote.protocol_type") || BaseRom.hasProp("ro.sony.fota.encrypteddata") || ("android-sonyericsson".equals(BaseRom.getProp("ro.com.google.clientidbase")) && BaseRom.hasProp("ro.com.google.clientidbase")) || Build.MANUFACTURER.toLowerCase().contains("sony")) {
            rom = new VendorRom(17, 0);
        }
        else if (BaseRom.hasProp("ro.yulong.version.release") || BaseRom.hasProp("ro.yulong.version.tag") || ("android-coolpad".equals(BaseRom.getProp("ro.com.google.clientidbase")) && BaseRom.hasProp("ro.com.google.clientidbase")) || Build.MANUFACTURER.toLowerCase().contains("coolpad")) {
            rom = new VendorRom(19);
        }
        else if (BaseRom.hasProp("ro.smartisan.version") || "smartisan".equals(BaseRom.getProp(Build.MANUFACTURER))) {
            rom = new VendorRom(16);
        }
        else if (BaseRom.hasProp("ro.build.asus.version") || BaseRom.hasProp("ro.asus.ui") || BaseRom.hasProp("ro.asus.browser.uap") || Build.MANUFACTURER.toLowerCase().contains("asus")) {
            rom = new VendorRom(0);
        }
        else if ((BaseRom.hasProp("ro.com.google.clientidbase") && "android-alcatel".equals(BaseRom.getProp("ro.com.google.clientidbase"))) || Build.MANUFACTURER.toLowerCase().contains("blackberry")) {
            rom = new VendorRom(2, 0);
        }
        else if (Build.MANUFACTURER.toLowerCase().contains("sharp")) {
            rom = new VendorRom(15, 0);
        }
        else if (Build.BRAND.toLowerCase().contains("nokia")) {
            rom = new VendorRom(11, 0);
        }
        else if ((BaseRom.hasProp("ro.com.google.clientidbase") && "android-google".equals(BaseRom.getProp("ro.com.google.clientidbase"))) || Build.MANUFACTURER.toLowerCase().contains("google")) {
            rom = new GenericRom();
        }
        else {
            rom = new VendorRom(18, 0);
        }
        romInstance = rom;
    }
}
