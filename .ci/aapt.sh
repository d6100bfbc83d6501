#!/bin/bash
# Unzips the androidx AARs, puts their classes on the class path and makes R with Debian's aapt.
# Called by the pom (generate-sources) with: target dir, framework-res.apk.
set -e
t="$1"; fw="$2"; base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(); pkgs=()
for f in "$t"/aar-files/*.aar; do
  n="$(basename "$f" .aar)"; d="$t/aar/$n"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
    # aapt v1 takes no <id name=".."/> in values
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
# resources.ap_ serves only the tests (Robolectric): src/test/assets is laid over the main assets
if [ -d "$base/src/test/assets" ]; then
  rm -rf "$t/test-assets" && mkdir -p "$t/test-assets"
  [ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$t/test-assets/"
  cp -r "$base/src/test/assets/." "$t/test-assets/" && assets=(-A "$t/test-assets")
fi
extra="$(IFS=:; echo "${pkgs[*]}")"
aapt package -f -m -J "$t/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res[@]}" "${assets[@]}" --auto-add-overlay --extra-packages "$extra" -I "$fw" -F "$t/resources.ap_"
{
  echo "android_resource_apk=$t/resources.ap_"
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  if [ ${#assets[@]} -gt 0 ]; then echo "android_merged_assets=${assets[1]}"; fi
} > "$t/test-classes/com/android/tools/test_config.properties"
