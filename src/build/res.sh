#!/usr/bin/env bash
# Unpacks the aars that Maven copied to target/aars into target/classes, and makes R and the
# resource apk with Debian's aapt; then tells Robolectric where they are.
set -e
cd "$(dirname "$0")/../.."
T=$PWD/target
mkdir -p $T/aar $T/classes $T/gen $T/test-classes/com/android/tools
packages=
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename $a .aar)
  rm -rf $d && unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $T/classes
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ -d $d/res ] || continue
  res="$res -S $d/res"
  # aapt v1 does not read these newer forms
  rm -rf $d/res/*-v31
  find $d/res -name '*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/; s/format="[^"]*" (name="android:)/\1/g; s/(name="android:[^"]*") format="[^"]*"/\1/g; s/"@id\//"@+id\//g' {} +
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ -J $T/gen --extra-packages ${packages#:}
javac -nowarn -d $T/classes $(find $T/gen -name '*.java')
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.seltavik.cg.lebanon
END
