#!/usr/bin/env bash
# Maven reads no AAR: puts their classes (jetified) into target/classes, and their resources and ours into R and an apk.
set -euo pipefail
cd target
rm -rf aar generated-sources
mkdir -p aar classes/com/android/tools generated-sources/r
aars=$(sed -n 's/^[^=]*=\(.*\.aar\)$/\1/p' "../$1" | sort -u)
java -cp "$2" ../build/Jetify.java $(for aar in $aars; do
    case $aar in */com/sothree/*|*/uk/co/chrisjenx/*) echo "$aar aar/${aar##*/}" ;; esac; done)
res=()
packages=()
for aar in $aars; do
    [ -f "aar/${aar##*/}" ] && aar=aar/${aar##*/}
    dir=aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S ../src/main/res "${res[@]}" -J generated-sources/r -F resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
echo "android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=target/resources.ap_" > classes/com/android/tools/test_config.properties
