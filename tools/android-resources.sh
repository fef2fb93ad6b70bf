#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR that the dependency plugin copied to
# target/aar-deps, puts its classes into target/classes, then has aapt make R and the resource APK
# that Robolectric loads (named in test_config.properties on the test class path).
set -eu
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=()
pkgs=()
for a in $t/aar-deps/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.apk
echo "android_resource_apk=$PWD/$t/resources.apk" > $t/test-classes/com/android/tools/test_config.properties
