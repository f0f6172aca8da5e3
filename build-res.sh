#!/bin/sh
# Unpacks the AAR libraries: their classes go into target/classes, their resources are merged by aapt.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes
S="" ; P=""
for a in $T/aar/*.aar; do
  d=$T/aar/$(basename $a .aar)
  rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && { unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' || [ $? = 11 ]; }  # 11: the jar has no META-INF
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $S --extra-packages "${P#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
