#!/bin/bash
# Unpacks the AAR dependencies onto the class paths and makes R with Debian's aapt.
# Arguments: the build directory (target) and framework-res.apk.
set -e
T="$1"; FRAMEWORK="$2"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/tmp" "$T/aar/x"
RES=(-S src/main/res); PKGS=()
for kind in main test; do
  [ "$kind" = main ] && OUT="$T/classes" || OUT="$T/test-classes"
  for aar in "$T/aar/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    D="$T/aar/x/$(basename "$aar" .aar)"
    rm -rf "$D"; unzip -qo "$aar" -d "$D"
    for jar in "$D/classes.jar" "$D"/libs/*.jar; do
      [ -e "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$OUT" || [ $? -eq 11 ]; }
    done
    if [ "$kind" = main ]; then
      [ -d "$D/res" ] && RES+=(-S "$D/res")
      P=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$D/AndroidManifest.xml" | head -1)
      [ -n "$P" ] && PKGS+=("$P")
    fi
  done
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${RES[@]}" "${ASSETS[@]}" --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/resources.ap_"
