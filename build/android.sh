#!/bin/sh
# Unpacks the library AARs' classes into target/classes and makes R and the resource package with aapt.
set -e
cd target/aar
LIBS="appcompat-v7 support-v4 stickylistheaders pagerslidingtabstrip library-circular"
for a in $LIBS monitor; do rm -rf $a; mkdir $a; (cd $a && unzip -q ../$a.aar); done
mkdir -p ../classes ../test-classes ../generated-sources/r
for a in $LIBS; do (cd ../classes && unzip -qo ../aar/$a/classes.jar -x 'META-INF/*' && for j in ../aar/$a/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*'; done; true); done
(cd ../test-classes && unzip -qo ../aar/monitor/classes.jar)
cd ../..
RES=""; for a in $LIBS; do [ -d target/aar/$a/res ] && RES="$RES -S target/aar/$a/res"; done
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:se.emilsjolander.stickylistheaders:com.astuetz.pagerslidingtabstrip:fr.castorflex.android.circularprogressbar:com.fenvolin.youshop \
  -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
