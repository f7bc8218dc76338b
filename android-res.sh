#!/bin/sh
# Makes the AAR dependencies usable by plain Maven + Robolectric (run by exec-maven-plugin
# in generate-sources, after maven-dependency-plugin copied every AAR to target/aar):
#  - each AAR's classes.jar (and libs/*.jar) is unpacked into target/classes, so javac and
#    the test class path see it;
#  - aapt compiles src/main/res plus each AAR's res/ into target/app.ap_ (the binary resources
#    Robolectric loads) and writes R.java for the app and for each AAR package with resources
#    into target/generated-sources/r;
#  - target/test-classes/com/android/tools/test_config.properties tells Robolectric where
#    the manifest and the resource apk are.
# Needs Debian's packages aapt, android-framework-res and unzip.
set -eu
BASE=$(cd "$(dirname "$0")" && pwd)
T="$BASE/target"

rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

RES_ARGS=""
PACKAGES=""
for aar in "$T"/aar/*.aar; do
  dir="$T/aar-x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$T/classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS="$RES_ARGS -S $dir/res"
    PACKAGES="$PACKAGES${PACKAGES:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done

# The app's res/ comes first and wins; the AARs' res/ folders are overlays.
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" $RES_ARGS \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$PACKAGES" \
  -J "$T/generated-sources/r" \
  -F "$T/app.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
PROPS
