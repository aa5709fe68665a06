#!/usr/bin/env python3
"""Stand-in for the app's update server (none can be reached here), on 127.0.0.1.

It holds APK files in one folder, named <appName>_<version>.apk (SmartHomeAndroid_1.1.8.apk), and
answers the app's check from them:
  GET /CheckUpdate?appName=..&ver=..  -> {"d":{"Status","Msg","Data":{"Ver","FileUrl","FileOSS",
      "FileSize","UpdateContent","UpdateTime","IsLast"}}}: the newest file held; IsLast is true
      when it is no newer than the version asked; Data is null when it holds none.
  GET /files/<name>                  -> the file, sent in 16 KB pieces 10 ms apart, like a slow
      link, so the app's download progress can be seen.
The first line it prints is its base URL, to give the app as its update host (the "UpdateHost"
preference); then one line for each check answered and each file sent.
Usage: update_server.py FOLDER [PORT]   (PORT 0 or none: any free port)
"""
import json
import os
import re
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse

FOLDER = sys.argv[1]
PIECE = 16 * 1024


def version_key(version):
    return tuple(int(part) for part in version.split("."))


def newest(app_name):
    pattern = re.compile(re.escape(app_name) + r"_(\d+(?:\.\d+)*)\.apk$")
    found = [(m.group(1), name) for name in os.listdir(FOLDER) for m in [pattern.match(name)] if m]
    return max(found, key=lambda item: version_key(item[0]), default=None)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/CheckUpdate":
            self.check(parse_qs(url.query))
        elif url.path.startswith("/files/"):
            self.send_file(os.path.basename(unquote(url.path)))
        else:
            self.send_error(404)

    def check(self, query):
        app_name = query.get("appName", [""])[0]
        asked = query.get("ver", ["0"])[0]
        held = newest(app_name)
        data = None
        if held:
            version, name = held
            stat = os.stat(os.path.join(FOLDER, name))
            data = {
                "Ver": version,
                "FileUrl": "files/" + name,
                "FileOSS": "",
                "FileSize": stat.st_size,
                "UpdateContent": "版本 " + version,
                "UpdateTime": time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(stat.st_mtime)),
                "IsLast": version_key(version) <= version_key(asked),
            }
        body = json.dumps({"d": {"Status": 1, "Msg": "成功", "Data": data}},
                          ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)
        self.wfile.flush()
        print("check %s %s -> %s" % (app_name, asked,
              "none held" if not data else data["Ver"] + (" (current)" if data["IsLast"] else "")),
              flush=True)

    def send_file(self, name):
        path = os.path.join(FOLDER, name)
        if not os.path.isfile(path):
            self.send_error(404)
            return
        size = os.path.getsize(path)
        self.send_response(200)
        self.send_header("Content-Type", "application/vnd.android.package-archive")
        self.send_header("Content-Length", str(size))
        self.end_headers()
        with open(path, "rb") as f:
            while True:
                piece = f.read(PIECE)
                if not piece:
                    break
                self.wfile.write(piece)
                self.wfile.flush()
                time.sleep(0.01)
        print("sent %s (%d bytes)" % (name, size), flush=True)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 0
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
