#!/usr/bin/env bash
# start.sh [ENTRY] [key=value ...]: starts the app under Robolectric (see README, "Starting the app").
# ENTRY: an activity of the manifest (default ActInstallManager), keyboard, widget, or a receiver
# by class or action; key=value pairs become the intent's extras; CLICK=id,... clicks views by id
# (or taps a shown text); SETUP=1 first runs the launcher and accepts its terms, as on a device where
# the app was set up; SWITCH=key,... turns those switches of the settings screen on; ACCOUNT=name puts
# a Google account on the device (its account chooser picks it).
set -euo pipefail
cd "$(dirname "$0")/.."
entry=${1:-ActInstallManager}
shift || true
extras=$(IFS=,; echo "$*")
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dentry="$entry" -Dextras="$extras" -Dclick="${CLICK:-}" \
  -Dsetup="${SETUP:-}" -Dswitch="${SWITCH:-}" -Daccount="${ACCOUNT:-}" \
  -Dsurefire.trimStackTrace=true 2>&1 | grep -v "^\[Robolectric\] WARN: Android SDK 3[67]\|^Intent = Intent"
