#!/usr/bin/env bash
# Unpacks the AAR libraries onto the class paths and compiles the app's and the libraries' resources
# with Debian's aapt (v1): R classes for the app and each library package, and target/resources.ap_
# that Robolectric loads. Run by Maven in generate-sources (see pom.xml).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar-unpacked $T/generated-sources/r

unpack() { # $1 = aar folder, $2 = class output folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$T/aar-unpacked/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] || continue
            stamp="$2/.unpacked-$(basename "$dir")-$(basename "$jar")"
            [ -e "$stamp" ] || { unzip -q -o "$jar" -d "$2" -x 'META-INF/*'; touch "$stamp"; }
        done
    done
}
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes

# Library resource folders, largest R.txt first (a library before the ones it uses).
res_args=() packages=()
while read -r size dir; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ "$size" -gt 0 ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done < <(for aar in $T/aar/*.aar; do
             dir=$T/aar-unpacked/$(basename "$aar" .aar)
             echo "$(wc -c < "$dir/R.txt" 2>/dev/null || echo 0) $dir"
         done | sort -rn)

AP=$T/resources.ap_
if [ ! -e $AP ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml $T/aar-unpacked -newer $AP -print -quit)" ]; then
    extra=$(IFS=:; echo "${packages[*]}")
    aapt package -f -m --auto-add-overlay --no-version-vectors \
        -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
        -I $FRAMEWORK --extra-packages "$extra" \
        -J $T/generated-sources/r -F $AP
fi

# Where Robolectric finds the app's manifest, resources and package.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$AP
android_custom_package=pro.elvilor.messaginglk
PROPS
