#!/usr/bin/env bash
# Builds R and the resource package with Debian's aapt: the app's res first, then each library's
# res in LIBRARIES.txt order (dependents before their dependencies), unpacked by libs/unpack.sh.
# R for every library package whose classes use it, except androidx.cardview, whose R is tracked.
# Usage: aapt.sh <project root> <target dir>
set -euo pipefail
root=$1
target=$2
aar=$root/libs/target/aar
mkdir -p "$target/generated-sources/r"
set -- \
  "$aar/colorpickerview/res" \
  "$aar/material/res" \
  "$aar/appcompat/res" \
  "$aar/appcompat-resources/res" \
  "$aar/constraintlayout/res" \
  "$aar/cardview/res" \
  "$aar/recyclerview/res" \
  "$aar/coordinatorlayout/res" \
  "$aar/viewpager2/res" \
  "$aar/drawerlayout/res" \
  "$aar/slidingpanelayout/res" \
  "$aar/transition/res" \
  "$aar/navigation-fragment/res" \
  "$aar/navigation-runtime/res" \
  "$aar/navigation-common/res" \
  "$aar/fragment-ktx/res" \
  "$aar/fragment/res" \
  "$aar/activity-ktx/res" \
  "$aar/activity/res" \
  "$aar/customview-poolingcontainer/res" \
  "$aar/core-ktx/res" \
  "$aar/core/res" \
  "$aar/emoji2-views-helper/res" \
  "$aar/emoji2/res" \
  "$aar/lifecycle-livedata-ktx/res" \
  "$aar/lifecycle-livedata/res" \
  "$aar/lifecycle-livedata-core-ktx/res" \
  "$aar/lifecycle-livedata-core/res" \
  "$aar/lifecycle-process/res" \
  "$aar/lifecycle-runtime-ktx/res" \
  "$aar/lifecycle-runtime/res" \
  "$aar/lifecycle-viewmodel-ktx/res" \
  "$aar/lifecycle-viewmodel-savedstate/res" \
  "$aar/lifecycle-viewmodel/res" \
  "$aar/savedstate-ktx/res" \
  "$aar/savedstate/res" \
  "$aar/core-runtime/res" \
  "$aar/annotation-experimental/res" \
  "$aar/profileinstaller/res" \
  "$aar/startup-runtime/res" \
  "$aar/window/res" \
  "$aar/hawk/res" \
  "$aar/conceal/res"
sargs=()
for dir in "$@"; do sargs+=(-S "$dir"); done
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$root/src/main/res" "${sargs[@]}" \
  --extra-packages androidx.activity:androidx.appcompat:androidx.appcompat.resources:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.customview.poolingcontainer:androidx.drawerlayout:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.navigation:androidx.navigation.common:androidx.navigation.fragment:androidx.recyclerview:androidx.savedstate:androidx.startup:androidx.transition:androidx.viewpager2:androidx.window:com.google.android.material:com.skydoves.colorpickerview \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
