#!/usr/bin/env bash
# Links the app's resources with the unpacked AARs' resources through Debian's aapt (aapt 1):
# R.java for the app and every library package, the resource apk Robolectric loads, and the
# test_config.properties that points Robolectric at them. Also puts each AAR's classes in
# target/classes, so they are on the compile and test class paths.
# Usage: aapt.sh <project dir> <build dir>, with the AARs copied to <build dir>/aars
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res=()
packages=()
for file in "$target"/aars/*.aar; do
    name=$(basename "$file" .aar)
    aar=$target/aars/$name
    rm -rf "$aar"
    unzip -qo "$file" -d "$aar"
    # androidx.test:monitor is a test library: surefire takes its classes.jar as it is
    if [ -f "$aar/classes.jar" ] && [ "$name" != monitor ]; then
        unzip -qo "$aar/classes.jar" -d "$target/classes"
    fi
    [ -d "$aar/res" ] || continue
    # aapt 1 does not know aapt2's <id name="x"/> shorthand
    find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done

manifest=$base/src/main/AndroidManifest.xml
apk=$target/resources.ap_
aapt package -f -m --auto-add-overlay -M "$manifest" -S "$base/src/main/res" "${res[@]}" \
    -I "$framework" -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=com.cylatra.liferange
PROPS
