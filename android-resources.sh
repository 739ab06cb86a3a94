#!/usr/bin/env bash
# Makes a module's Android resources with Debian's aapt, as shared/BUILD-NOTES.md lays out: unpacks
# the aars that Maven copied to target/aars and puts their classes in target/classes (Maven cannot
# put an aar on a classpath), makes every R class and the resource apk from the module's res/ and
# assets/, each aar's res/ and the res/ of the given stand-ins, and writes the
# test_config.properties through which Robolectric finds them.
# Run by Maven from the module's folder: android-resources.sh <stand-in name>...
set -euo pipefail
module=$PWD
target=$module/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res=()
[ -d "$module/src/main/res" ] && res+=(-S "$module/src/main/res")
packages=()
# The package that a manifest names.
package_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
# A folder of resources (an aar's or a stand-in's) with the manifest that names its R package.
add_resources() {
    if [ -d "$1/res" ] && [ -n "$(ls -A "$1/res")" ]; then
        res+=(-S "$1/res")
        packages+=("$(package_of "$1/AndroidManifest.xml")")
    fi
}

for aar in "$target"/aars/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$target/classes" && jar xf "$dir/classes.jar")
    fi
    add_resources "$dir"
done
for stub in "$@"; do
    add_resources "$module/../stubs/$stub"
done

assets=()
[ -d "$module/src/main/assets" ] && assets=(-A "$module/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$module/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$module/src/main/AndroidManifest.xml
android_custom_package=$(package_of "$module/src/main/AndroidManifest.xml")
PROPS
