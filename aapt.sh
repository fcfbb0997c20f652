#!/bin/bash
# Called by exec-maven-plugin in generate-sources with ${project.build.directory}.
# 1. unzips each target/aars/*.aar (copied there by maven-dependency-plugin) and extracts its classes.jar
#    (+ libs/*.jar) into target/classes - Maven never puts an .aar on a classpath
# 2. runs Debian's aapt over app res + every AAR's res against the API 29 framework-res.apk ->
#    R.java for the app and every AAR package (same ids), and target/resources.ap_
# 3. writes com/android/tools/test_config.properties, which Robolectric reads from the test classpath
set -euo pipefail
T=$1; B=$(cd "$(dirname "$0")" && pwd)
GEN=$T/generated-sources/r; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$GEN"; mkdir -p "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
res=(-S "$B/src/main/res"); pkgs=()
for aar in "$T"/aars/*.aar; do
  d=${aar%.aar}; m=$d/AndroidManifest.xml
  [ -f "$m" ] && [ "$m" -nt "$aar" ] || { rm -rf "$d"; unzip -qo "$aar" -d "$d"; touch "$m"; }
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -d "$d/res" ] || [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$FW" -J "$GEN" -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf '%s\n' "android_merged_manifest=$B/src/main/AndroidManifest.xml" \
  "android_resource_apk=$T/resources.ap_" "android_custom_package=com.adaptext.mdaily" \
  > "$T/test-classes/com/android/tools/test_config.properties"
