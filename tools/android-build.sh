#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the support-library AARs onto the class path,
# makes R with Debian's aapt, writes Robolectric's test_config.properties and builds the native stand-in.
# usage: android-build.sh TARGET_DIR
set -e
target=$1
aars=$target/aars
gen=$target/generated-sources/r
classes=$target/classes
testclasses=$target/test-classes
mkdir -p $gen $classes $testclasses/com/android/tools $target/native
res=""
for a in $aars/*.aar; do
  d=${a%.aar}
  rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  if [ -f $d/classes.jar ]; then
    unzip -qo $d/classes.jar -d $classes -x 'META-INF/*' || [ $? = 11 ]
  fi
  if [ -d $d/res ]; then res="$res -S $d/res"; fi
done
assets=""
if [ -d src/main/assets ]; then assets="-A src/main/assets"; fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen -F $target/resources.ap_ \
  --extra-packages android.support.v7.recyclerview:android.support.compat:android.support.coreui:android.support.coreutils:android.support.fragment
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=kr.co.torrinia\n' \
  $PWD/src/main/AndroidManifest.xml $target/resources.ap_ > $testclasses/com/android/tools/test_config.properties
if [ -d stubs/native ]; then
  jdk=$(dirname $(dirname $(readlink -f $(which javac))))
  gcc -shared -fPIC -O2 -I$jdk/include -I$jdk/include/linux stubs/native/*.c -o $target/native/libsecret.so
fi
