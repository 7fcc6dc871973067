#!/usr/bin/env bash
# Makes R with Debian's aapt from the app's res and every AAR's res, and puts the AARs' classes on
# the class path (Maven leaves AARs off it). Runs at generate-sources, after copy-dependencies.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/ids"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/ids/values" "$T/classes" "$T/test-classes/com/android/tools"
libres=() packages=()
for aar in "$T"/aar/*/*.aar; do
    x="$T/aar-x/$(basename "$aar" .aar)"
    mkdir -p "$x"
    unzip -qo "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$T/classes"
    for jar in "$x"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"; done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
    if [ -d "$x/res" ]; then
        # aapt v1 reads neither <id name=".."/> nor a format on an android: attr
        find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"( */>)#<item type="id" name="\1"\2#g' \
            -e 's#(<attr[^>]*) format="[^"]*"([^>]*name="android:)#\1\2#g' \
            -e 's#(<attr[^>]*name="android:[^"]*")[^>]* format="[^"]*"#\1#g' {} +
        libres+=(-S "$x/res")
    fi
done
# material refers to some ids before it defines them: declare every @+id once
{
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$T"/aar-x/*/res --include='*.xml' 2>/dev/null |
        sed 's#@+id/##' | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > "$T/ids/values/ids.xml"
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res -S "$T/ids" "${libres[@]}" -A src/main/assets \
    -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.daldavo.moviedownloader
PROPS
