#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars
# (classes into target/classes, res/ for aapt) and target/test-aars (classes for the tests), then
# makes R and the resource package with aapt, and tells Robolectric where they are.
# Usage: scripts/android.sh <target folder>
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar-unpacked
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-aars/classes" "$target/generated-sources/r"

unpack_classes() { # aar folder, destination
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  return 0
}

res=() packages=()
for aar in "$target"/aars/*.aar; do
  dir=$work/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  unpack_classes "$dir" "$target/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in "$target"/test-aars/*.aar; do
  dir=$work/test-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  unpack_classes "$dir" "$target/test-aars/classes"
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.evrevia.skineditorminecraft
PROPS
