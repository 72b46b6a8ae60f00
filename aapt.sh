#!/usr/bin/env bash
# Unpacks the aars that the pom copied to target/, makes R for the app and for every aar and the
# resource table that Robolectric reads (target/resources.ap_) with Debian's aapt, and puts the
# aars' classes where kotlinc, javac and the tests find them.
set -euo pipefail
cd "$(dirname "$0")/target"
unpack() {
  for aar in "$1"/*.aar; do
    rm -rf "${aar%.aar}" && mkdir "${aar%.aar}" && (cd "${aar%.aar}" && jar xf "../$(basename "$aar")")
    if [ -f "${aar%.aar}/classes.jar" ]; then (cd "$2" && jar xf "../${aar%.aar}/classes.jar"); fi
  done
}
mkdir -p generated-sources/r classes test-classes
unpack aars classes
unpack test-aars test-classes
res=(-S ../src/main/res) pkgs=()
for aar in aars/*.aar; do
  if [ -d "${aar%.aar}/res" ]; then res+=(-S "${aar%.aar}/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar%.aar}/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  -F resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
