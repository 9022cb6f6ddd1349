#!/usr/bin/env bash
# The start: builds, runs the camera stand-in on loopback as its own process, launches the app's
# MainActivity under Robolectric (StartApp), prints the main screen's rows, then stops the stand-in.
# Usage: bash start.sh [saved-cameras.cfg]  (the format MainActivity.saveDevice writes)
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile
cfg=${1:-target/start.cfg}
if [ -z "${1:-}" ]; then
	printf '%s\n' 'ip0=Front door' uid0=CAM-0001 user0=admin passwd0=888888 ssid0= ssidpwd0= wifi0= mode0=p2p \
		ip1=Garage uid1=CAM-0002 user1=admin passwd1=wrong ssid1= ssidpwd1= wifi1= mode1=p2p \
		ip2=Garden uid2=CAM-0003 user2=admin passwd2=888888 ssid2= ssidpwd2= wifi2= mode2=lan > "$cfg"
fi
port=${IOTC_PORT:-32761}
java -cp target/classes standin.CameraStandIn -port "$port" CAM-0001 CAM-0002 > target/standin.log 2>&1 &
standin=$!
trap 'kill $standin' EXIT
sleep 1
mvn -q -B surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
	-Dstart.cfg="$(realpath "$cfg")" -Diotc.port="$port"
sed -n '/^== main screen ==/,$p' target/surefire-reports/com.example.newlancensapp.StartApp-output.txt
