#!/usr/bin/env bash
# Run by the build (generate-sources): puts each AAR's classes on the class path, merges the
# AARs' res/ with the app's through Debian's aapt (R classes and a resource apk), and points
# Robolectric at that apk.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")" && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk

# unpack_aars <folder of AARs> <class folder>: classes into the folder, res/ kept for aapt
unpack_aars() {
    mkdir -p "$2"
    find "$1" -name '*.aar' 2>/dev/null | sort | while read -r aar; do
        rel="${aar#"$1"/}"
        name="$(echo "${rel%.aar}" | tr '/' '_')"
        out="$target/aar-unpacked/$name"
        if [ ! -f "$out/.done" ]; then
            rm -rf "$out" && mkdir -p "$out"
            unzip -q -o "$aar" -d "$out"
            touch "$out/.done"
        fi
        for jar in "$out"/classes.jar "$out"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        echo "$out"
    done
}

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
main_aars="$(unpack_aars "$target/aar/main" "$target/classes")"
unpack_aars "$target/aar/test" "$target/aar-test-classes" > /dev/null

res_args=()
packages=()
for out in $main_aars; do
    [ -d "$out/res" ] && res_args+=(-S "$out/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
done
extra="$(IFS=:; echo "${packages[*]}")"

aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.brivofen.gota
EOF
