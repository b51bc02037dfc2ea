#!/usr/bin/env bash
# aapt.sh MANIFEST APP_RES AAR_DIR GEN_DIR OUT_APK FRAMEWORK_RES [ASSETS]
# Runs Debian's aapt (v1) once over the app's res/ plus the res/ of every
# unpacked AAR under AAR_DIR (as overlays), writes R.java for the app package
# and, through --extra-packages, for each AAR's manifest package (e.g.
# android.support.v7.recyclerview.R), and the resource apk for Robolectric.
set -euo pipefail
manifest=$1
appres=$2
aars=$3
gen=$4
apk=$5
fw=$6
assets=${7:-}
mkdir -p "$gen" "$(dirname "$apk")"
args=(package -f -m --auto-add-overlay --no-version-vectors
      -M "$manifest" -I "$fw" -J "$gen" -F "$apk" -S "$appres")
if [ -n "$assets" ] && [ -d "$assets" ]; then args+=(-A "$assets"); fi
pkgs=()
shopt -s nullglob
for d in "$aars"/*/; do
  d=${d%/}
  if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$p" ]; then pkgs+=("$p"); fi
  fi
done
# the Yahoo search SDK stand-in reads its resources through its own R (see README, stand-ins)
pkgs+=(com.yahoo.mobile.client.search.sdk)
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi
exec aapt "${args[@]}"
