#!/usr/bin/env bash
# usage: android-resources.sh <project dir> <build dir> <excluded files...>
# Unpacks the AndroidX/Material AARs that Maven copied to target/aar, puts their classes on the
# class path (target/classes), makes their res readable by Debian's aapt (v1), and runs aapt over
# the app's res and the libraries' res: R.java for the app and every library package, and the
# resource apk that Robolectric loads (through test_config.properties).
# Also copies the sources that compile (src/main/java less the build's exclusion list) to
# target/compile-src, which kotlinc and javac both read. The test-scope AARs (AndroidX Test, for
# Robolectric) go to target/test-classes.
set -euo pipefail
base="$1"; t="$2"; shift 2
excluded="$*"
fw=/usr/share/android-framework-res/framework-res.apk

rm -rf "$t/compile-src" && mkdir -p "$t/compile-src"
cp -r "$base/src/main/java/." "$t/compile-src/"
for p in $excluded; do rm -f "$t/compile-src/$p"; done

rm -rf "$t/aar-x" "$t/generated-sources/r" && mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/classes"
pkgs=()
res=()
for aar in "$t"/aar/*.aar; do
  n=$(basename "$aar" .aar)
  d="$t/aar-x/$n"
  mkdir -p "$d"
  unzip -oq "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -oq "$d/classes.jar" -d "$t/classes" 2>/dev/null
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$d/res" ]; then
    # aapt v1 wants <item type="id">, no format on framework attrs, no forward @id references,
    # and knows no android:lStar (API 31); the stand-in attr keeps core's R field name.
    find "$d/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#'
    find "$d/res" -name '*.xml' -path '*layout*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
    res+=(-S "$d/res")
  fi
done
mkdir -p "$t/test-classes"
for aar in "$t"/aar-test/*.aar; do
  [ -e "$t/aar/$(basename "$aar")" ] && continue
  d="$t/aar-x/test-$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -oq "$aar" classes.jar -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -oq "$d/classes.jar" -d "$t/test-classes" 2>/dev/null
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf "%s\n" "${pkgs[@]}" ${ANDROID_EXTRA_PACKAGES:-} | sort -u | paste -sd: -)
aapt package -m -f --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  "${assets[@]}" -I "$fw" -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=pelmeto.musicmaker.audioeditor.djmix.evnotec
PROPS
