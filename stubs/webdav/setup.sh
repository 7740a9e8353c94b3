#!/bin/sh
# Stand-in for the user's self-hosted WebDAV server: installs Apache httpd with mod_dav/mod_dav_fs
# from Debian's packages and starts it on 127.0.0.1:PORT serving a DAV folder behind basic auth.
# Usage: stubs/webdav/setup.sh [PORT] [USER] [PASSWORD]   (defaults 8088 fendato fendato)
# Server URL for the app: http://127.0.0.1:PORT/dav/   Stop: stubs/webdav/setup.sh stop
# Everything (config, data, pid, logs) lives under ${WEBDAV_DIR:-/tmp/fendato-webdav}.
set -e
DIR="${WEBDAV_DIR:-/tmp/fendato-webdav}"
if [ "$1" = stop ]; then
    [ -f "$DIR/httpd.pid" ] && kill "$(cat "$DIR/httpd.pid")" && echo "stopped"
    exit 0
fi
PORT="${1:-8088}"; USER_NAME="${2:-fendato}"; PASSWORD="${3:-fendato}"
if [ ! -x /usr/sbin/apache2 ] || [ ! -x /usr/bin/htpasswd ]; then
    DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends apache2 apache2-utils
fi
MODULES=/usr/lib/apache2/modules
mkdir -p "$DIR/data" "$DIR/lock"
htpasswd -bc "$DIR/htpasswd" "$USER_NAME" "$PASSWORD" 2>/dev/null
# Apache refuses to serve as root, so a root caller hands the work to www-data.
RUN_AS="$(id -un)"; RUN_GROUP="$(id -gn)"; [ "$(id -u)" = 0 ] && RUN_AS=www-data && RUN_GROUP=www-data
chown -R "$RUN_AS" "$DIR/data" "$DIR/lock"
cat > "$DIR/httpd.conf" <<CONF
ServerRoot "$DIR"
ServerName 127.0.0.1
Listen 127.0.0.1:$PORT
PidFile "$DIR/httpd.pid"
ErrorLog "$DIR/error.log"
LoadModule mpm_event_module $MODULES/mod_mpm_event.so
LoadModule authn_core_module $MODULES/mod_authn_core.so
LoadModule authn_file_module $MODULES/mod_authn_file.so
LoadModule authz_core_module $MODULES/mod_authz_core.so
LoadModule authz_user_module $MODULES/mod_authz_user.so
LoadModule auth_basic_module $MODULES/mod_auth_basic.so
LoadModule alias_module $MODULES/mod_alias.so
LoadModule dav_module $MODULES/mod_dav.so
LoadModule dav_fs_module $MODULES/mod_dav_fs.so
User $RUN_AS
Group $RUN_GROUP
DAVLockDB "$DIR/lock/DAVLock"
# Strong ETags from size and modification time, sent on every GET, PUT and PROPFIND.
FileETag MTime Size
Alias /dav "$DIR/data"
<Directory "$DIR/data">
    Dav On
    AuthType Basic
    AuthName "Fendato WebDAV"
    AuthUserFile "$DIR/htpasswd"
    Require valid-user
</Directory>
CONF
[ -f "$DIR/httpd.pid" ] && kill "$(cat "$DIR/httpd.pid")" 2>/dev/null && sleep 1
/usr/sbin/apache2 -f "$DIR/httpd.conf" -k start
echo "WebDAV at http://127.0.0.1:$PORT/dav/ (user $USER_NAME)"
