#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, adds their classes to target/classes, and has Debian's aapt make R (for the app
# and every AAR package) and target/resources.ap_ (resources and assets, read by Robolectric).
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar"
pkgs=()
res_first=()
res_rest=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d="$T/aar/$name"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d" && mkdir -p "$d"
    (cd "$d" && jar xf "../../aars/$name.aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$T/classes" && jar xf "../../$j" && rm -rf META-INF)
    done
    touch "$d/.done"
  fi
  case "$name" in androidx.*) continue ;; esac
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -d "$d/res" ]; then
    case "$name" in
      com.android.support.design-*|com.android.support.appcompat-v7-*|com.android.support.recyclerview-v7-*) res_first+=("$d/res") ;;
      *) res_rest+=("$d/res") ;;
    esac
  fi
done
# The first -S wins on a clash: app, then design, appcompat-v7, recyclerview-v7, then the rest.
ordered=()
for p in design appcompat-v7 recyclerview-v7; do
  for r in "${res_first[@]}"; do case "$r" in *support.$p-*) ordered+=(-S "$r") ;; esac; done
done
for r in "${res_rest[@]}"; do ordered+=(-S "$r"); done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -S src/main/res "${ordered[@]}"
