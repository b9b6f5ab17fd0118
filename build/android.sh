#!/bin/bash
# Build step run by Maven (exec-maven-plugin): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path and, for "main", makes R classes and the resources apk with aapt.
# usage: android.sh main|test <target dir>
set -e
mode=$1; target=$2; aars=$target/aars-$mode; out=$target/aar-unpacked-$mode
classes=$target/classes; [ "$mode" = test ] && classes=$target/test-classes
mkdir -p "$classes" "$out"
for aar in "$aars"/*.aar; do
  [ -f "$aar" ] || continue
  dir=$out/$(basename "$aar" .aar); rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
done
[ "$mode" = main ] || exit 0
res=(-S src/main/res); pkgs=()
for dir in "$out"/*/; do
  [ -s "$dir/R.txt" ] || continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/app.apk"
