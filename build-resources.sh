#!/usr/bin/env bash
# Called by the pom: unpacks each AAR's classes into the classes folder, links its res beside the
# app's, and makes R (for the app, the outside SDK's package and each library) with Debian's aapt.
# Usage: build-resources.sh BUILD_DIR CLASSES_DIR FRAMEWORK_RES
set -e
base=$(cd "$(dirname "$0")" && pwd)
build=$1 classes=$2 framework=$3
cd "$build"
rm -rf aars/res
res=() pkgs=com.lannonex.merchantsdk
for f in aars/*.aar; do
    n=$(basename "$f" .aar)
    unzip -p "$f" classes.jar > aars/classes.tmp.jar
    unzip -qo aars/classes.tmp.jar -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]
    if unzip -l "$f" 'res/*' >/dev/null 2>&1; then
        mkdir -p "aars/res/$n"
        unzip -qo "$f" 'res/*' AndroidManifest.xml -d "aars/res/$n"
        res+=(-S "aars/res/$n/res")
        pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aars/res/$n/AndroidManifest.xml")
    fi
done
rm -f aars/classes.tmp.jar
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -J generated-sources/r \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -I "$framework" -F resources.ap_
