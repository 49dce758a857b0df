#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied to target/aars, puts their classes on the class path, links the
# app's resources with theirs through Debian's aapt into R.java and target/resources.ap_, and
# compiles the MakSekure stand-in (stubs/host/maksekure.c) into target/native.
set -euo pipefail
cd "$(dirname "$0")/.."
JH="$1"
T="$2"
mkdir -p "$T"/classes "$T"/test-classes "$T"/aar "$T"/generated-sources/r "$T"/native
res=() pkgs=()
for kind in main test; do
  out="$T"/classes; [ $kind = test ] && out="$T"/test-classes
  for aar in "$T"/aars/$kind/*.aar; do
    [ -e "$aar" ] && ! { [ $kind = test ] && [ -e "$T"/aars/main/$(basename "$aar") ]; } || continue
    d="$T"/aar/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qqo "$jar" -d "$out"
    done
    if [ $kind = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T"/generated-sources/r \
  --extra-packages "$extra" -F "$T"/resources.ap_
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" \
  -o "$T"/native/libMakSekure.so stubs/host/maksekure.c
