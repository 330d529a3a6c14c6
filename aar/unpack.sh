#!/bin/sh
# Unpacks each AAR in target/aar into target/aar/NAME/ and its classes into target/classes.
# aapt v1 can't read <id name=…/>, so those become <item type="id" name=…/>.
set -e
cd target
for f in aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d" && unzip -q "$f" -d "$d"
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec sed -i 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g' {} +
  unzip -qo "$d/classes.jar" -d classes -x META-INF/MANIFEST.MF
done
