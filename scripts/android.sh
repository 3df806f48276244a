#!/usr/bin/env bash
# Run by Maven in generate-sources: fetches the AndroidX AARs (without their POM dependencies, which Maven
# cannot resolve), unpacks their classes into target/classes, packages the resources with Debian's aapt and
# writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target; A=$T/aar
c=1.12.1 lc=2.9.4 ss=1.3.2
LIST="androidx.compose.ui:ui-android,ui-geometry-android,ui-graphics-android,ui-text-android,ui-unit-android,ui-util-android,ui-test-android,ui-test-junit4-android:$c
androidx.compose.runtime:runtime-android,runtime-annotation-android,runtime-retain-android,runtime-saveable-android:$c
androidx.compose.foundation:foundation-android,foundation-layout-android:$c
androidx.compose.animation:animation-android,animation-core-android:$c
androidx.compose.material:material-ripple-android:$c
androidx.compose.material3:material3-android:1.4.0
androidx.lifecycle:lifecycle-runtime-android,lifecycle-runtime-compose-android,lifecycle-viewmodel-android,lifecycle-viewmodel-savedstate-android,lifecycle-livedata-core,lifecycle-process:$lc
androidx.savedstate:savedstate-android,savedstate-compose-android:$ss
androidx.activity:activity,activity-compose:1.12.0
androidx.navigationevent:navigationevent-android,navigationevent-compose-android:1.0.0
androidx.core:core,core-ktx:1.16.0
androidx.core:core-viewtree:1.0.0
androidx.annotation:annotation-experimental:1.4.1
androidx.arch.core:core-runtime:2.2.0
androidx.autofill:autofill:1.0.0
androidx.customview:customview-poolingcontainer:1.0.0
androidx.emoji2:emoji2:1.4.0
androidx.graphics:graphics-path:1.0.1
androidx.interpolator:interpolator:1.0.0
androidx.profileinstaller:profileinstaller:1.4.0
androidx.startup:startup-runtime:1.1.1
androidx.tracing:tracing:1.2.0
androidx.versionedparcelable:versionedparcelable:1.1.1
androidx.window:window:1.5.0
androidx.test:core:1.7.0
androidx.test:monitor:1.8.0
androidx.test.espresso:espresso-core,espresso-idling-resource:3.7.0
androidx.test.ext:junit:1.3.0
androidx.collection:collection-jvm:1.5.0:jar
androidx.annotation:annotation-jvm:1.9.1:jar
androidx.lifecycle:lifecycle-common-jvm:$lc:jar
androidx.arch.core:core-common:2.2.0:jar
androidx.concurrent:concurrent-futures:1.1.0:jar
androidx.window:window-core-jvm:1.5.0:jar
org.hamcrest:hamcrest-library:1.3:jar"
if [ ! -f "$A/done" ]; then
rm -rf "$A"; mkdir -p "$A" "$T/classes"
{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aar</artifactId><version>1</version><dependencies>'
  while IFS=: read -r g as v type; do
    for a in ${as//,/ }; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${type:-aar}</type>"
      echo '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
    done
  done <<< "$LIST"
  echo '</dependencies></project>'
} > "$A/pom.xml"
mvn -B -q -f "$A/pom.xml" dependency:copy-dependencies -DoutputDirectory="$A/lib"
for f in "$A"/lib/*.jar; do unzip -qqo "$f" -d "$T/classes"; done
for f in "$A"/lib/*.aar; do
  d=$A/x/$(basename "$f" .aar); mkdir -p "$d"; unzip -qqo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d "$T/classes"
  done
  if [ -d "$d/res" ]; then
    # Debian's aapt is aapt 1: it takes no <id name=.../> and no android:lStar (API 31).
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' {} +
  fi
done
touch "$A/done"
fi
pkgs=() resdirs=()
for d in "$A"/x/*; do
  [ -d "$d/res" ] && resdirs+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$A/gen"; mkdir -p "$A/gen" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/app.ap_" -J "$A/gen" --extra-packages "$extra"
# The given src/main/java/com/oblavel/gd/R.java is the app's R; only the libraries' R classes are kept.
rm -f "$A/gen/com/oblavel/gd/R.java"
find "$A/gen" -name R.java > "$A/rfiles"
javac -nowarn -d "$T/classes" @"$A/rfiles"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/app.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$T/test-classes/com/android/tools/test_config.properties"
