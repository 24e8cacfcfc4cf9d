#!/usr/bin/env bash
# Makes R and the resource package: public.xml from R.java, then Debian's aapt over the app's
# res/ and each AAR's res/.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${T:-target}
rm -rf $T/generated-res $T/generated-sources/r
mkdir -p $T/generated-res $T/generated-sources/r $T/classes src/main/assets
# Each AAR: unpacked once; its classes onto the class path (target/classes), its res to aapt.
for a in ${AARS:-$T/aar-files}/*.aar; do
  n=$(basename "$a" .aar)
  if [ ! -d "$T/aar/$n" ]; then
    python3 -m zipfile -e "$a" "$T/aar/$n"
    if [ -f "$T/aar/$n/classes.jar" ] && [ "${n##*.}" != monitor ]; then
      python3 -m zipfile -e "$T/aar/$n/classes.jar" $T/classes
    fi
  fi
done
python3 build/public_xml.py $T/generated-res
args=() pkgs=com.ixrivik.materialdesignlibrary
for d in $T/aar/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -S $T/generated-res "${args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -J $T/generated-sources/r -F $T/resources.ap_
