#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aar and target/test-aar, puts their
# classes on the class path (target/classes, target/test-classes), and runs aapt over the app's
# and the AARs' resources: R.java for every package, and the resource table Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() packages=()
unpack() { # $1 AAR folder, $2 where its classes go, $3 whether its resources are the app's
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$1-unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        [ "$3" = yes ] || continue
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack $t/aar $t/classes yes
unpack $t/test-aar $t/test-classes no
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_ ${extra:+--extra-packages "$extra"}
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.elveto.inoty.free
PROPS
