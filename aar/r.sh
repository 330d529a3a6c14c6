#!/bin/sh
# Makes an Android module's R classes (target/r) and resources (target/resources.ap_) with aapt
# from its manifest and res, those of the module folders given as arguments and every AAR's.
set -e
aar=$(dirname "$0")/target/aar
res=src/main/res; pkgs=
package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
for d in $*; do
  res="$res $d/src/main/res"; pkgs="$pkgs:$(package $d/src/main/AndroidManifest.xml)"
done
for d in "$aar"/*/; do
  res="$res ${d}res"; pkgs="$pkgs:$(package ${d}AndroidManifest.xml)"
done
mkdir -p target/r
aapt package -f -m --non-constant-id --auto-add-overlay -M src/main/AndroidManifest.xml \
  $(for r in $res; do [ -d $r ] && echo -S $r; done) \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" -J target/r -F target/resources.ap_
