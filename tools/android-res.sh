#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the support AARs that Maven copied to
# target/aar, puts their classes on the class path (target/classes), and has Debian's aapt build
# R for the app and for each support package, plus target/resources.apk that Robolectric reads.
# With "test" as first argument it unpacks the test AARs' classes into target/test-classes.
set -euo pipefail
T="$2"
if [ "$1" = test ]; then
  mkdir -p "$T/test-classes"
  for a in "$T"/aar-test/*.aar; do
    [ -e "$a" ] || continue
    unzip -p "$a" classes.jar > "$T/aar-test/classes.jar"
    unzip -qo "$T/aar-test/classes.jar" -d "$T/test-classes"
  done
  exit 0
fi
FRAMEWORK="${3:-/usr/share/android-framework-res/framework-res.apk}"
mkdir -p "$T/generated-sources/r" "$T/classes"
RES=() PKGS=()
for a in "$T"/aar/*.aar; do
  d="${a%.aar}"
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes"; fi
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  PKGS+=("$(sed -n 's/.*package="\([a-zA-Z0-9_.]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${RES[@]}" \
  -I "$FRAMEWORK" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.apk"
