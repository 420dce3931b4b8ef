#!/usr/bin/env bash
# Installs Debian's aapt, android-framework-res and unzip when missing (no-op otherwise).
set -e
if command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
  exit 0
fi
apt-get update -qq
DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends aapt android-framework-res unzip >/dev/null
