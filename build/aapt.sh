#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars: the classes of those the app runs with go
# into target/classes, the test-only ones' into target/test-aar-classes (on the tests' class path, but not scanned for tests). Then one aapt call makes every
# R class and the compiled resources (target/resources.ap_) from the app's and the AARs' res/.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r"
res=()
pkgs=()
for aar in "$T"/aars/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-x/$name"
    unzip -q -o "$aar" -d "$dir"
    out="$T/test-aar-classes"
    if [ -f "$T/aars/main/$name.aar" ]; then
        out="$T/classes"
        if [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
        fi
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -qq -o "$jar" -d "$out"
        fi
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
