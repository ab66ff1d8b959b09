#!/usr/bin/env bash
# Unpacks the AARs Maven hands over (classes onto the class path, res into aapt) and makes R for
# the app (com.cz.chenzp), its library package (com.bririvan.cc) and the AARs' own packages, plus
# target/resources.ap_ that Robolectric loads. Called by maven-antrun-plugin; cwd = project root.
set -euo pipefail
APP_ID=com.wz.wenzhuan
R_EXTRA=com.bririvan.cc
T=target; A=$T/aars; G=$T/generated-sources/r
rm -rf "$A" "$G"; mkdir -p "$A" "$G" $T/classes
S=(-S src/main/res); PKGS=(); n=0
for aar in "$@"; do
  d=$A/$((++n))-$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    S+=(-S "$d/res"); PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
R_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
sed -E "s/package=\"$R_PKG\"/package=\"$APP_ID\"/; s/android:(name|targetActivity)=\"\./android:\1=\"$R_PKG./g" \
  src/main/AndroidManifest.xml > $T/AndroidManifest.xml
EXTRA=$(IFS=:; echo "${PKGS[*]}${R_EXTRA:+:$R_EXTRA}")
aapt package -f -m --auto-add-overlay -M $T/AndroidManifest.xml "${S[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package $R_PKG --extra-packages "$EXTRA" -J $G -F $T/resources.ap_
rm -f $G/com/cz/chenzp/Manifest.java   # the app keeps its own Manifest.java (com.cz.chenzp.Manifest)
