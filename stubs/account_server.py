"""Stand-in for the account server, which can't be had here.

Answers GET /api/user/my?token=... from users.json beside this file: a known token gets its user,
always as a non-member (isvip "0"), since membership is a purchase that only the real server
grants; an unknown token gets code 401. Listens on 127.0.0.1:8866, the app's api_base_url.
"""
import json
import os
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'users.json'), encoding='utf-8') as f:
    USERS = json.load(f)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path != '/api/user/my':
            self.send_error(404)
            return
        user = USERS.get(parse_qs(url.query).get('token', [''])[0])
        if user is None:
            answer = {'code': 401, 'msg': '请重新登录'}
        else:
            answer = {'code': 1, 'msg': 'ok', 'data': dict(user, isvip='0', vip_type='', vip_times='0', vip=None)}
        body = json.dumps(answer, ensure_ascii=False).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    HTTPServer(('127.0.0.1', 8866), Handler).serve_forever()
