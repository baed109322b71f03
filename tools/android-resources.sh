#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts every AAR's classes on the class paths
# (unpacked into target/classes) and makes R and the resource .ap_ with Debian's aapt, linking
# the AARs' resources beside the app's so that their own R classes exist too.
# Usage: android-resources.sh <basedir> <target dir>
set -eu
base=$1; target=$2
classes=$target/classes; work=$target/aar-unpacked; gen=$target/generated-sources/r
rm -rf "$work"; mkdir -p "$classes" "$work" "$gen"
libres=(); pkgs=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$work/$name
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 knows <item type="id"> but not <id>, and not attributes newer than its framework
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"/d' {} +
    libres+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${libres[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
